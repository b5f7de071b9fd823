/*
 * Recreates PeriodPicker.SavedState objects from a Parcel and makes arrays of them, for Android's
 * parcel restore.
 */
package tw.ixmenix.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
		return new PeriodPicker.SavedState(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
		return new PeriodPicker.SavedState[i];
    }
}
