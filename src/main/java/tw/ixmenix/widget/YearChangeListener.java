package tw.ixmenix.widget;

final class YearChangeListener implements OnValueChangedListener {

    final PeriodPicker periodPicker;

    YearChangeListener(PeriodPicker p) {
        this.periodPicker = p;
    }

    @Override
    public final void onValueChanged(int newVal) {
        // Stores the year first so the callback reports it together with the current month and
        // day.
        this.periodPicker.year = newVal;
        if (this.periodPicker.listener != null) {
            this.periodPicker.listener.onPeriodChanged(
                    this.periodPicker.year,
					this.periodPicker.month,
					this.periodPicker.day,
					this.periodPicker.unspecifiedYearBox.isChecked());
        }
    }
}
