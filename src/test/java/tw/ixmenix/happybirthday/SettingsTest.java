/*
 * Exercises the settings screen and the daily reminder. The chosen date format is used the next
 * time main opens, and the reminder switch arms and cancels a daily alarm aimed at
 * ShowTodayService. The time and colour dialogs store only on OK. The fired alarm opens ShowToday
 * only when there is a birthday today, and a boot rearms the reminder only while it is on. Alarms
 * are read back from the AlarmManager shadow, and preferences from the default shared preferences.
 */
package tw.ixmenix.happybirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import tw.ixmenix.reminder.DateUtils;
import tw.ixmenix.reminder.ReminderAlarm;

public class SettingsTest extends AppTest {
  /**
   * The switch's key; its time is stored under the same key plus "_time".
   */
  private static final String REMINDER = "preference_config_service_show_today";

  @Test
  public void chosenDateFormatIsUsedWhenMainNextOpens() {
    contacts.addContact("Amy", "0911000001", "1990-03-14", 0);
    PreferenceActivity config = openSettings();
    clickPreference(config, "preference_config_basic_settings_date_format");
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
    idle();
    assertEquals("03/14/1990", text(row(launchMain().mainList, 0), R.id.birthday));
  }

  @Test
  public void reminderSwitchArmsAndCancelsTheDailyAlarm() {
    PreferenceActivity config = openSettings();
    clickPreference(config, REMINDER);
    List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms().getScheduledAlarms();
    // One tap on the switch arms one alarm repeating daily, at 8:00 when no time is stored.
    assertEquals(1, alarms.size());
    assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
    assertAlarmAt(alarms.get(0), 8, 0);
    assertEquals(ShowTodayService.class.getName(),
        shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    // A second tap turns the reminder off and cancels the alarm.
    clickPreference(config, REMINDER);
    assertTrue(alarms().getScheduledAlarms().isEmpty());
  }

  @Test
  public void reminderSwitchStillActsAfterTheScreenIsLeftAndComeBackTo() {
    ActivityController<HappyBirthdayConfig> config = Robolectric.buildActivity(HappyBirthdayConfig.class).setup();
    // After a pause and resume, the switch must still arm the alarm.
    config.pause().resume();
    clickPreference(config.get(), REMINDER);
    assertEquals(1, alarms().getScheduledAlarms().size());
  }

  @Test
  public void pickedReminderTimeIsStoredOnOkOnlyAndRearmsTheAlarm() {
    PreferenceActivity config = openSettings();
    clickPreference(config, REMINDER);
    // Cancel comes first and then OK. The checks at the top of the second pass prove that cancel
    // stored nothing and left the alarm at 8:00.
    for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
      assertNull(prefs().getString("preference_config_service_show_today_time", null));
      assertAlarmAt(alarms().getScheduledAlarms().get(0), 8, 0);
      clickPreference(config, "preference_config_service_show_today_time");
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      TimePicker picker = find(dialog.getWindow().getDecorView(), TimePicker.class);
      picker.setHour(21);
      picker.setMinute(5);
      dialog.getButton(button).performClick();
      idle();
    }
    // The time is stored as hour:minute without padding, so 21:05 reads "21:5". The alarm is
    // rearmed, not added.
    assertEquals("21:5", prefs().getString("preference_config_service_show_today_time", null));
    assertEquals(1, alarms().getScheduledAlarms().size());
    assertAlarmAt(alarms().getScheduledAlarms().get(0), 21, 5);
  }

  @Test
  public void pickedColourIsStoredOnOkOnlyAndTheWidgetIsToldToRedraw() {
    String key = "preference_config_widget_settings_style_2x1_bgcolor";
    PreferenceActivity config = openSettings();
    clickPreference(config, key);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    drag(dialog.findViewById(R.id.red_bar));
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    // A drag followed by cancel leaves no value stored.
    assertNull(prefs().getString(key, null));

    clickPreference(config, key);
    dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    drag(dialog.findViewById(R.id.red_bar));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("255,255,0,0", prefs().getString(key, null));
    // OK also broadcasts the style-change action that tells the widget to redraw.
    Intent redraw = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals("tw.ixmenix.happybirthday.CHANGESTYLE", redraw.getAction());
  }

  @Test
  public void firedAlarmShowsTodaysBirthdaysOnlyWhenThereAreAny() {
    ReminderAlarm.scheduleDailyAlarm(app, "08:00");
    fireAlarm();
    // With no birthday today, the fired alarm starts no activity.
    assertNull(shadowOf(app).getNextStartedActivity());

    contacts.addContact("Amy", "0911000001", birthday("1990", 0), 0);
    // Scheduled again because getNextScheduledAlarm took the first alarm off the list.
    ReminderAlarm.scheduleDailyAlarm(app, "08:00");
    fireAlarm();
    Intent opened = shadowOf(app).getNextStartedActivity();
    assertEquals(ShowToday.class.getName(), opened.getComponent().getClassName());
    ShowToday today = Robolectric.buildActivity(ShowToday.class, opened).setup().get();
    View row = row((ListView) today.findViewById(R.id.contactsList), 0);
    assertEquals("Amy", text(row, R.id.name));
    assertEquals(birthday("1990", 0).replace('-', '/'), text(row, R.id.birthday));
    assertEquals("Never contacted", text(row, R.id.upcoming));
    // The row opened from the alarm shows the slashed date, "Never contacted" and the age.
    assertEquals("Age " + (Integer.parseInt(DateUtils.formatToday("yyyy")) - 1990), text(row, R.id.age));
  }

  @Test
  public void bootRearmsTheReminderOnlyWhenItIsOn() {
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    idle();
    // The reminder is off by default, so a boot arms nothing.
    assertTrue(alarms().getScheduledAlarms().isEmpty());
    // The switch is on with a stored 7:30, so the next boot arms the alarm at that time.
    prefs().edit().putBoolean(REMINDER, true).putString(REMINDER + "_time", "7:30").commit();
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    idle();
    assertAlarmAt(alarms().getScheduledAlarms().get(0), 7, 30);
  }

  private void fireAlarm() {
    try {
      // Sending the alarm's PendingIntent only records the service start; the service is then
      // created and started by hand.
      alarms().getNextScheduledAlarm().operation.send();
    } catch (Exception e) {
      // A PendingIntent that can't be sent fails the test.
      throw new AssertionError(e);
    }
    Intent service = shadowOf(app).getNextStartedService();
    Robolectric.buildService(ShowTodayService.class, service).create().startCommand(0, 1);
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }

  private SharedPreferences prefs() {
    return PreferenceManager.getDefaultSharedPreferences(app);
  }

  private static void assertAlarmAt(ShadowAlarmManager.ScheduledAlarm alarm, int hour, int minute) {
    Calendar at = Calendar.getInstance();
    at.setTimeInMillis(alarm.triggerAtTime);
    // Hour and minute are read in the default zone. The trigger must lie in the future, so a time
    // already past today goes to the next day.
    assertEquals(hour + ":" + minute, at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
    assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
  }

  private static PreferenceActivity openSettings() {
    return Robolectric.buildActivity(HappyBirthdayConfig.class).setup().get();
  }

  private static void clickPreference(PreferenceActivity config, String key) {
    ListView list = config.getListView();
    // Every row whose preference key matches is clicked with a laid-out row. The looper then runs
    // so dialogs and listeners act.
    for (int i = 0; i < list.getCount(); i++) {
      if (key.equals(((Preference) list.getItemAtPosition(i)).getKey())) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
      }
    }
    idle();
  }

  /** Drags the bar all the way to its right end, as a finger would. */
  private static void drag(View bar) {
    long now = SystemClock.uptimeMillis();
    // The touches run along the middle of the bar, from x=1 to its full width.
    float y = bar.getHeight() / 2f;
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
    // The drag to the end must reach 255.
    assertEquals(255, ((SeekBar) bar).getProgress());
  }

  private static <T> T find(View view, Class<T> type) {
    // A depth-first search that returns the first view of the type, or null when none is found.
    if (type.isInstance(view)) {
      return type.cast(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        T found = find(((ViewGroup) view).getChildAt(i), type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
