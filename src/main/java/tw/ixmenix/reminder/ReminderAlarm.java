package tw.ixmenix.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import tw.ixmenix.happybirthday.ShowTodayService;

/**
 * Schedules and cancels the daily reminder that starts ShowTodayService.
 */
public final class ReminderAlarm
{
	/**
	 * 為指定的 Context 設定每日啟動的提醒功能。
	 * Context cxt 指定的 Context 。
	 * String timeString 指定的時間，如 "02:35"。
	 */
	public static void scheduleDailyAlarm(Context cxt, String timeString)
	{
		// Starts from now; the alarm's day and time are set below.
		Calendar alarmDate = Calendar.getInstance();

		int nowHour = alarmDate.get(Calendar.HOUR_OF_DAY);
		int nowMinute = alarmDate.get(Calendar.MINUTE);
		int alarmHour = Integer.parseInt(timeString.split(":")[0]);
		int alarmMinute = Integer.parseInt(timeString.split(":")[1]);

		// 如現在的時間已過指定時間，改為隔天。
		if (nowHour > alarmHour || (nowHour == alarmHour && nowMinute >= alarmMinute))
		{
			alarmDate.set(Calendar.DAY_OF_MONTH, alarmDate.get(Calendar.DAY_OF_MONTH) + 1);
		}

		// 設定時間
		alarmDate.set(Calendar.HOUR_OF_DAY, alarmHour);
		alarmDate.set(Calendar.MINUTE, alarmMinute);
		alarmDate.set(Calendar.SECOND, 0);
		alarmDate.set(Calendar.MILLISECOND, 0);

		long alarm_time = alarmDate.getTimeInMillis();

		// Start the alarm for the reminder
		Intent intent = new Intent();
		intent.setClass(cxt, ShowTodayService.class);
		PendingIntent pendingIntent = PendingIntent.getService(cxt, 0, intent, 0);
		AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);
		// RTC does not wake the device; the alarm fires once it is awake.
		am.setRepeating(AlarmManager.RTC, alarm_time, AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	/**
	 * 取消指定 Context 的提醒功能。
	 * Context cxt 指定的 Context 。
	 */
	public static void cancelAlarm(Context cxt)
	{
		// Get the pending intent used to start the alarm
		Intent intent = new Intent();
		intent.setClass(cxt, ShowTodayService.class);
		// Must match the intent and request code used when scheduling, or cancel finds no alarm.
		PendingIntent pendingIntent = PendingIntent.getService(cxt, 0, intent, 0);

		// Get the alarm manager service
		AlarmManager am = (AlarmManager) cxt.getSystemService(Context.ALARM_SERVICE);

		// Cancel the reminder alarm
		am.cancel(pendingIntent);
	}
}
