/*
 * Handles a new month value from a picker. It stores the value in the period picker's monthPeriod
 * and then reports the full year, month and day period to the picker's listener, if one is set.
 */
package tw.ixmenix.widget;

final class MonthChangeListener implements OnValueChangedListener {

    final PeriodPicker periodPicker;

    MonthChangeListener(PeriodPicker p) {
        this.periodPicker = p;
    }

    @Override
    public final void onValueChanged(int newVal) {
        // The field is written first, so the listener gets the new month together with the current
        // year and day.
        this.periodPicker.monthPeriod = newVal;
        if (this.periodPicker.listener != null) {
            this.periodPicker.listener.onPeriodChanged(
                    this.periodPicker.yearPeriod,
					this.periodPicker.monthPeriod,
					this.periodPicker.dayPeriod,
					this.periodPicker.ignoreYearCheckBox.isChecked());
        }
    }
}
