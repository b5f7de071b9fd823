/*
 * The settings screen, built from R.xml.config. onCreate pushes the stored values, or their
 * defaults, into three list preferences. While the screen is in the foreground, each change to the
 * shared preferences reaches onSharedPreferenceChanged. That method either rebuilds the daily
 * reminder alarm or broadcasts a style-change action to one or both home-screen widget providers
 * so they redraw.
 */
package tw.ixmenix.happybirthday;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import tw.ixmenix.reminder.ReminderAlarm;
import tw.ixmenix.happybirthday.widget.HappyBirthdayWidgetProvider;
import tw.ixmenix.happybirthday.widget.HappyBirthdayWidgetProviderForLast;

public class HappyBirthdayConfig extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * These are the default shared preferences. They are set in onCreate and used by onResume and
     * onPause to register and unregister this listener.
     */
    private SharedPreferences preferences;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself, used for the alarm calls and as the source of the explicit
        // broadcast intents.
        context = this;

        // This must load before the findPreference lookups below, because they need the preference
        // hierarchy in place; a missing key would make the cast value null.
        addPreferencesFromResource(R.xml.config);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        // 設定預設值呈現回去
        // Widget 即將到來的生日
        ((ListPreference) findPreference("preference_config_widget_settings_show_upcoming"))
                .setValue(preferences.getString(
                        "preference_config_widget_settings_show_upcoming",
                        "14"));

        // Widget 更新頻率
        ((ListPreference) findPreference("preference_config_widget_settings_refresh"))
                .setValue(preferences.getString(
                        "preference_config_widget_settings_refresh", "10"));

        // 日期顯示
        ((ListPreference) findPreference("preference_config_basic_settings_date_format"))
                .setValue(preferences.getString(
                        "preference_config_basic_settings_date_format",
                        "yyyy/MM/dd"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here, after the setValue calls in onCreate, so restoring those values does
        // not fire this listener; onPause unregisters it.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (sharedPreferences != null) {
            // 開機一啟動顯示每天有哪些生日的 service
            if (key.equals("preference_config_service_show_today")) {
                // The alarm is cancelled whichever way the option was toggled. It is scheduled
                // again only when the option is now on, using the stored time or "08:00".
                boolean isChecked = sharedPreferences.getBoolean(
                        "preference_config_service_show_today", false);
                ReminderAlarm.cancelAlarm(context);
                if (isChecked) {
                    ReminderAlarm.scheduleDailyAlarm(context, sharedPreferences.getString(
                            "preference_config_service_show_today_time", "08:00"));
                }
            } else if (key.equals("preference_config_widget_settings_style_2x1_bgcolor")
                    || key.equals("preference_config_widget_settings_style_2x1_color")
                    || key.equals("preference_config_widget_settings_show_upcoming") ) {
                // Changes to the 2x1 colours or to the upcoming-days count go only to
                // HappyBirthdayWidgetProvider, as an explicit broadcast carrying its CHANGESTYLE
                // action.
                Intent intent = new Intent(context, HappyBirthdayWidgetProvider.class);
                intent.setAction("tw.ixmenix.happybirthday.CHANGESTYLE");
                sendBroadcast(intent);
            } else  if (key.equals("preference_config_widget_settings_style_2x2_bgcolor")
                    || key.equals("preference_config_widget_settings_style_2x2_color")) {
                // The 2x2 colour keys go only to HappyBirthdayWidgetProviderForLast, which has its
                // own action string.
                Intent intent = new Intent(context, HappyBirthdayWidgetProviderForLast.class);
                intent.setAction("tw.ixmenix.happybirthday.forlast.CHANGESTYLE");
                sendBroadcast(intent);
            }

            // 日期儲存格應該改變了～
            if (key.equals("preference_config_basic_settings_date_format")) {
                // This check sits outside the else-if chain, so a date format change reaches both
                // providers with one broadcast each. No branch reacts to the reminder time key or
                // the refresh key.
                Intent intent = new Intent(context, HappyBirthdayWidgetProvider.class);
                intent.setAction("tw.ixmenix.happybirthday.CHANGESTYLE");
                sendBroadcast(intent);
                intent = new Intent(context, HappyBirthdayWidgetProviderForLast.class);
                intent.setAction("tw.ixmenix.happybirthday.forlast.CHANGESTYLE");
                sendBroadcast(intent);
            }
        }
    }

}
