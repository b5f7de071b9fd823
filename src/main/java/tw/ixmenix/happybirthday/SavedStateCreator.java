package tw.ixmenix.happybirthday;

import android.os.Parcel;
import android.os.Parcelable;

/** The SavedStateCreator class
 * Creator for creating state
 *
 */
final class SavedStateCreator implements Parcelable.Creator {

  /**
   * @param in the Parcel
   * @return new saved state
   */
  @Override
  public Object createFromParcel(Parcel in) {
    // Rebuilds the indicator's saved state from the parcel.
    return new TitlePageIndicator.SavedState(in);
  }

  /**
   * @param size of array
   * @return new saved state array
   */
  @Override
  public Object[] newArray(int size) {
    // Typed array so Parcelable arrays of SavedState can be created.
    return new TitlePageIndicator.SavedState[size];
  }
}
