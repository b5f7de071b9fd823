/*
 * Re-schedules the daily reminder alarm when a broadcast arrives, but only if the show-today
 * option is enabled in the default shared preferences.
 */
package tw.ixmenix.happybirthday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import tw.ixmenix.reminder.ReminderAlarm;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        
        // 當開機完成再重新開始設定哪時要看通知
        if (preferences != null &&
                preferences.getBoolean("preference_config_service_show_today", false)) {
            // The stored reminder time is passed as a string, with "08:00" used when none has been
            // saved.
            ReminderAlarm.scheduleDailyAlarm(context, preferences.getString(
                    "preference_config_service_show_today_time", "08:00"));
        }
    }

}
