package tw.ixmenix.widget;

import android.widget.CompoundButton;

final class ToggleEnabledListener implements CompoundButton.OnCheckedChangeListener {
    final PeriodPicker picker;

    ToggleEnabledListener(PeriodPicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box disables the year picker, and unchecking enables it again. A period that
        // had no year then takes the year the picker shows.
        this.picker.yearPicker.setEnabled(!isChecked);
        if (!isChecked && this.picker.yearPeriod < 0) {
            this.picker.yearPeriod = this.picker.yearPicker.current;
        }
    }
}
