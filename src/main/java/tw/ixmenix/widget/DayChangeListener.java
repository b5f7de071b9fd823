/*
 * Handles a new day value from a picker. It stores the value in the period picker's dayPeriod and
 * then reports the full year, month and day period to the picker's listener, if one is set.
 */
package tw.ixmenix.widget;

final class DayChangeListener implements OnValueChangedListener {

    final PeriodPicker periodPicker;

    DayChangeListener(PeriodPicker p) {
        this.periodPicker = p;
    }

    @Override
    public final void onValueChanged(int newVal) {
        // The field is written before notifying, so the listener receives the new day together
        // with the current year and month.
        this.periodPicker.dayPeriod = newVal;
        if (this.periodPicker.listener != null) {
            this.periodPicker.listener.onPeriodChanged(
                    this.periodPicker.yearPeriod,
					this.periodPicker.monthPeriod,
					this.periodPicker.dayPeriod,
					this.periodPicker.ignoreYearCheckBox.isChecked());
        }
    }
}
