package tw.ixmenix.widget;

import android.widget.CompoundButton;

final class ToggleEnabledListener implements CompoundButton.OnCheckedChangeListener {
    final PeriodPicker picker;

    ToggleEnabledListener(PeriodPicker periodpicker) {
        this.picker = periodpicker;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // A checked box disables the year picker, and unchecking enables it again. A period that
        // had no year then takes the year the picker shows.
        this.picker.yearPicker.setEnabled(!flag);
        if (!flag && this.picker.yearPeriod < 0) {
            this.picker.yearPeriod = this.picker.yearPicker.current;
        }
    }
}
