package tw.ixmenix.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import tw.ixmenix.happybirthday.R;

/**
 * The dialog for period picker
 */
public final class PeriodPickerDialog
extends AlertDialog
implements DialogInterface.OnClickListener, PeriodChangeListener {

    /**
     * The picker
     */
    private final PeriodPicker picker;

    /**
     * The listener
     */
    private final PeriodChangeListener listener;

    /**
     * The year
     */
    private int year;

    /**
     * The month
     */
    private int month;

    /**
     * The day
     */
    private int day;

    /**
     * Create a new period picker dialog
     * 
     * @param context The context
     * @param listener The listener
     * @param y The initial year
     * @param m The initial month
     * @param d The initial day
     * @param hideYear Hide the year spin
     */
    @SuppressWarnings("deprecation")
    public PeriodPickerDialog(final Context context,
                              final PeriodChangeListener listener,
                              final int y,
                              final int m,
                              final int d,
                              final boolean hideYear) {

        // Initial fields
        super(context);
        this.listener = listener;
        // When hideYear is true the year is stored as -1, which updateTitle and the picker receive as
        // the marker for no year.
        if (hideYear) {
            this.year = -1;
        } else {
            this.year = y;
        }
        this.month = m;
        this.day = d;

        // Title
        updateTitle(this.year, m, d);// Set the title text

        // Buttons
        setButton(context.getText(R.string.alert_dialog_ok), this);
        // A null listener means Cancel only dismisses the dialog without reporting anything.
        setButton2(context.getText(R.string.alert_dialog_cancel), (OnClickListener) null);

        // Icon
        setIcon(R.drawable.ic_dialog_time);

        // Content
        final LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. setView attaches it to the dialog.
        final View view = inflater.inflate(R.layout.period_picker_dialog, null);
        setView(view);
        this.picker = (PeriodPicker) view.findViewById(R.id.periodPicker);

        // Set the initial state
        this.picker.setPeriod(this.year, this.month, this.day, this);

    }

    /**
     * Update the title
     * 
     * @param year The year
     * @param month The month
     * @param day The day
     */
    private void updateTitle(int year, int month, int day) {
        // A negative year drops it from the title: month 3 and day 14 give "3/14", and a year is
        // otherwise prefixed, as in "Y/3/14".
        if (year < 0) {
            setTitle(String.format("%s/%s", month, day));
        } else {
            setTitle(String.format("%s/%s/%s", year, month, day));
        }
    }

    /**
     * Keeps the title in step with the picker's current values.
     */
    @Override
    public final void onPeriodChanged(int year, int month, int day,
                                      boolean isUnspecifiedYear) {
        updateTitle(year, month, day);// Update the title text
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only the OK button has this dialog as its click listener. With a null listener, OK just
        // closes.
        if (this.listener != null) {
            // Focus is cleared before the getters run so a value still being typed is taken in
            // before it is read.
            this.picker.clearFocus();
            this.listener.onPeriodChanged(this.picker.getYearPeriod(),
                    this.picker.getMonthPeriod(),
                    this.picker.getDayPeriod(),
                    this.picker.isYearIgnored());
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match those written in onSaveInstanceState, and a missing key reads as 0.
        final int y = savedInstanceState.getInt("year_period");
        final int m = savedInstanceState.getInt("month_period");
        final int d = savedInstanceState.getInt("day_period");
        this.picker.setPeriod(y, m, d, this);
        // The title is rebuilt because the restored values may differ from the ones passed to the
        // constructor.
        updateTitle(y, m, d);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        // These three keys are the only state this dialog saves.
        state.putInt("year_period", this.picker.getYearPeriod());
        state.putInt("month_period", this.picker.getMonthPeriod());
        state.putInt("day_period", this.picker.getDayPeriod());
        return state;
    }

    @Override
    public final void show() {
        // Display
        super.show();
    }

}
