/*
 * A dialog preference that edits a time stored as an "H:M" string with a 24-hour TimePicker. When
 * the dialog opens, the picker is set from the persisted string, or from defaultTime, when that
 * string matches the time pattern. onTimeChanged records every wheel move in pickedTime. On OK,
 * onDialogClosed persists that value and then cancels and re-schedules the daily reminder alarm.
 */
package tw.ixmenix.happybirthday;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import tw.ixmenix.reminder.ReminderAlarm;

public class TimePickerPreference extends DialogPreference implements TimePicker.OnTimeChangedListener {
    private String defaultTime;
    private Context context;
    // The time turned to on the wheel, saved only when OK is pressed.
    private String pickedTime;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        defaultTime = attrs.getAttributeValue("http://schemas.android.com/apk/res/android",
                "defaultValue");
        setPersistent(true);
    }

    public TimePickerPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPersistent(true);
    }

    @Override
    protected View onCreateDialogView() {
        // The value -1 marks "not parsed". The picker is only positioned when both parts parse;
        // otherwise it keeps its own starting time.
        int hour = -1, minute = -1;
        // This is cleared on each open so that a pick left over from an earlier dialog is not
        // saved when the wheel is not touched this time.
        pickedTime = null;
        TimePicker picker = new TimePicker(getContext());

        picker.setIs24HourView(true);
        picker.setOnTimeChangedListener(this);

        // getPersistedString returns defaultTime when nothing has been stored yet.
        String defTime = getPersistedString(defaultTime);
        // For example, "08:00" matches and split gives "08", which Integer.valueOf turns into 8. A
        // single-digit "8:5" also matches, because both starred groups may be empty.
        if (defTime != null && defTime.matches("[0-2]*[0-9]:[0-5]*[0-9]")) {
            hour = Integer.valueOf(defTime.split(":")[0]);
        }

        defTime = getPersistedString(defaultTime);
        if (defTime != null && defTime.matches("[0-2]*[0-9]:[0-5]*[0-9]")) {
            minute = Integer.valueOf(defTime.split(":")[1]);
        }

        if (hour >= 0 && minute >= 0) {
            picker.setCurrentHour(hour);
            picker.setCurrentMinute(minute);
        }

        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Only OK saves the picked time and rebuilds the alarm from it; Cancel changes nothing.
        if (positiveResult) {
            // If the wheel was never moved, pickedTime is still null, so the stored value is kept.
            // The alarm below is rebuilt anyway.
            if (pickedTime != null) {
                persistString(pickedTime);
            }
            ReminderAlarm.cancelAlarm(context);
            // The alarm reads the fixed key preference_config_service_show_today_time from the
            // default preferences, not the value just passed to persistString. It therefore picks
            // up the new time only when that key is this preference's key.
            ReminderAlarm.scheduleDailyAlarm(context, preferences.getString(
                    "preference_config_service_show_today_time", "08:00"));
        }
        super.onDialogClosed(positiveResult);
    }

    /**
     * Values are not zero-padded, so 7:05 becomes "7:5". That still matches the pattern that
     * onCreateDialogView parses.
     */
    @Override
    public void onTimeChanged(TimePicker view, int hour, int minute) {
        // Called on every wheel change; the value waits for OK in onDialogClosed.
        pickedTime = hour + ":" + minute;
    }

    @Override
    public void setDefaultValue(Object defaultValue) {
        super.setDefaultValue(defaultValue);
        // A non-String default, or one that does not fit the pattern, leaves defaultTime
        // unchanged.
        if (defaultValue instanceof String && ((String) defaultValue).matches("[0-2]*[0-9]:[0-5]*[0-9]")) {
            defaultTime = (String) defaultValue;
        }
    }
}
