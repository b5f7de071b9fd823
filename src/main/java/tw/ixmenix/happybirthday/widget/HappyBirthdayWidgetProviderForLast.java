/*
 * Drives a home-screen widget that shows up to four upcoming birthdays. The system's update calls
 * and the custom REFRESH and CHANGESTYLE broadcasts take the same path: they hand the current
 * widget ids to HappyBirthdayServiceForLast through a static enqueue call, then start that
 * service. buildRemoteViews is static and needs only a context and an id. It reads the style and
 * date-format preferences, fetches the next birthdays, and fills four fixed slots along with their
 * tap actions.
 */
package tw.ixmenix.happybirthday.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.List;

import tw.ixmenix.happybirthday.Birthday;
import tw.ixmenix.reminder.BirthdayContacts;
import tw.ixmenix.reminder.DateUtils;
import tw.ixmenix.happybirthday.R;
import tw.ixmenix.happybirthday.main;

/**
 * 桌面小工具的處理方式,呼叫背景元件來更新小工具
 * 
 */
public class HappyBirthdayWidgetProviderForLast extends AppWidgetProvider {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only these two custom actions are handled here. Every other action, including the
		// standard widget update broadcast, goes to super.onReceive, which dispatches it to
		// onUpdate.
		if ("tw.ixmenix.happybirthday.forlast.REFRESH"
				.equals(intent.getAction())
				|| "tw.ixmenix.happybirthday.forlast.CHANGESTYLE"
						.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			// 刷新所有已顯示的Widget
			int[] appWidgetIds = appWidgetManager
					.getAppWidgetIds(new ComponentName(context,
							HappyBirthdayWidgetProviderForLast.class));
			// 建立自動更新的intent
			Intent updateIntent = new Intent(
					"tw.ixmenix.happybirthday.forlast.UPDATE_ALL");
			// setClass makes the intent explicit. The PendingIntent built from it therefore
			// compares equal to one made elsewhere with the same action, component and request
			// code 0, and that match is what lets cancel find the earlier alarm.
			updateIntent.setClass(context, HappyBirthdayServiceForLast.class);
			PendingIntent pendingUpdateIntent = PendingIntent.getService(
					context, 0, updateIntent, 0);
			// 斖掉先前的排程
			AlarmManager alarmManager = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// Removes any alarm registered with an equal PendingIntent. If none was scheduled,
			// cancel does nothing.
			alarmManager.cancel(pendingUpdateIntent);
			// The ids for every shown widget of this provider are queued first, and the service is
			// started after that. An empty array is passed on as it is.
			HappyBirthdayServiceForLast.enqueueWidgetIds(appWidgetIds);
			context.startService(new Intent(context,
					HappyBirthdayServiceForLast.class));
			// Returning here skips super.onReceive, so these two actions never also trigger
			// onUpdate and queue the same ids a second time.
			return;
		}
		super.onReceive(context, intent);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// This is the same hand-off as the refresh path, except that no alarm is cancelled.
		HappyBirthdayServiceForLast.enqueueWidgetIds(appWidgetIds);
		context.startService(new Intent(context,
				HappyBirthdayServiceForLast.class));
	}

	/**
	 * 用來產生小工具的內容
	 * 
	 * @param context
	 *            從何處更新
	 * @param appWidgetId
	 *            要更新哪一個Widget,這是由 AppWidgetManager 給予的數字(唯一值)
	 * @return 回傳的是RemoteViews
	 */
	public static RemoteViews buildRemoteViews(Context context, int appWidgetId) {
		// The null checks below fall back to the same defaults that getString is given, so either
		// way a missing key yields the default.
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());

		// 取得設定檔中之樣式設定值
		String bgColorStr = preferences != null ? preferences
				.getString(
						"preference_config_widget_settings_style_2x2_bgcolor",
						"255,0,0,0") : "255,0,0,0";
		String colorStr = preferences != null ? preferences
				.getString("preference_config_widget_settings_style_2x2_color",
						"255,255,255,255") : "255,255,255,255";

		// Each result is read at indexes 0 to 3 as alpha, red, green and blue in Color.argb. The
		// defaults give an opaque black background ("255,0,0,0") and opaque white text
		// ("255,255,255,255").
		int[] bgcolorARGB = DateUtils.parseArgbColor(bgColorStr);
		int[] colorARGB = DateUtils.parseArgbColor(colorStr);

		// 取得使用者設定之時間格式
		String dateFormat = preferences != null ? preferences.getString(
				"preference_config_basic_settings_date_format", "yyyy/MM/dd")
				: "yyyy/MM/dd";

		// 宣告要更新Widget的RemoteViews
		RemoteViews updateView = new RemoteViews(context.getPackageName(),
				R.layout.widget_22);

		// 取得目前樣式的色碼
		int usedColor = Color.argb(colorARGB[0], colorARGB[1], colorARGB[2],
				colorARGB[3]);

		// 取出下一個生日的人員
		List<Birthday> birthOfPeople = BirthdayContacts
				.getNextBirthdays(context);
		// 取得生日人員的數量
		int numberOfPeople = birthOfPeople.size();
		// With an empty list, only the no_body text is changed. The photo, name and date slots,
		// the background bitmap and the style colors stay as the layout defines them.
		if (numberOfPeople <= 0) {
			// 無人有生日資料,設定 no_body 與點擊事件
			updateView.setTextViewText(R.id.widget_no_body,
					context.getString(R.string.no_body));
			updateView.setViewVisibility(R.id.widget_no_body, View.VISIBLE);
			// This tap opens main with request code 0 and no extras, unlike the per-widget intent
			// built further down.
			updateView.setOnClickPendingIntent(R.id.widget_no_body,
					PendingIntent.getActivity(context, 0, new Intent(context,
							main.class), 0));

		} else {

			// 將no_body陰藏起來
			updateView.setViewVisibility(R.id.widget_no_body, View.GONE);

			// A list longer than four is still walked in full, but indexes above 3 match no case,
			// so those entries are parsed and then dropped. With fewer than four entries, the
			// remaining slots keep whatever they last held.
			for (int i = 0; i < numberOfPeople; i++) {
				Birthday person = birthOfPeople.get(i);
				String dateString = person.getDisplayDate();
				// A display date of five characters or fewer, such as "03/15", is parsed as
				// month/day. A longer one, such as "1990/03/15", uses the full year pattern.
				Date birthday = DateUtils.parseDate(dateString,
						dateString.length() <= 5 ? "MM/dd" : "yyyy/MM/dd");
				// Days until the birthday's next month and day; 0 is shown as today.
				long days = DateUtils.getDaysToNextBirthday(birthday);

				// Every case fills the same four views (photo, name, formatted date, countdown)
				// for slot i+1. Any change made to one case has to be repeated in the other three.
				switch (i) {
				case 0:
					// 設定資料
					updateView.setImageViewBitmap(R.id.widget_photo_for_last_1,
							person.photo);
					updateView.setTextViewText(R.id.widget_name_for_last_1,
							person.displayName);
					updateView.setTextViewText(R.id.widget_birthday_for_last_1,
							DateUtils.formatDate(birthday, dateFormat));

					// 寫入再幾天
					if (days == 0) {
						// 如果是今天過生日,則要顯示不同的顏色
						updateView.setTextViewText(
								R.id.widget_upcoming_for_last_1,
								context.getString(R.string.widget_today_birthday));
						// Today's countdown is shown in red, and any other countdown uses the
						// style color. Both branches set the color, so a slot that was red
						// yesterday returns to the style color.
						updateView.setTextColor(R.id.widget_upcoming_for_last_1,
								Color.RED);
					} else {
						// days == 1 picks the singular string. For example, days = 5 formats
						// widget_upcoming_date with 5, using the default locale.
						updateView.setTextViewText(
								R.id.widget_upcoming_for_last_1,
								String.format(
										(days == 1) ? context
												.getString(R.string.widget_upcoming_date_1)
												: context
														.getString(R.string.widget_upcoming_date),
										days));
						updateView.setTextColor(R.id.widget_upcoming_for_last_1,
								usedColor);
					}
					break;

				case 1:
					// 設定資料
					updateView.setImageViewBitmap(R.id.widget_photo_for_last_2,
							person.photo);
					updateView.setTextViewText(R.id.widget_name_for_last_2,
							person.displayName);
					updateView.setTextViewText(R.id.widget_birthday_for_last_2,
							DateUtils.formatDate(birthday, dateFormat));

					// 寫入再幾天
					if (days == 0) {
						// 如果是今天過生日,則要顯示不同的顏色
						updateView.setTextViewText(
								R.id.widget_upcoming_for_last_2,
								context.getString(R.string.widget_today_birthday));
						updateView.setTextColor(R.id.widget_upcoming_for_last_2,
								Color.RED);
					} else {
						updateView.setTextViewText(
								R.id.widget_upcoming_for_last_2,
								String.format(
										(days == 1) ? context
												.getString(R.string.widget_upcoming_date_1)
												: context
														.getString(R.string.widget_upcoming_date),
										days));
						updateView.setTextColor(R.id.widget_upcoming_for_last_2,
								usedColor);
					}
					break;

				case 2:
					// 設定資料
					updateView.setImageViewBitmap(R.id.widget_photo_for_last_3,
							person.photo);
					updateView.setTextViewText(R.id.widget_name_for_last_3,
							person.displayName);
					updateView.setTextViewText(R.id.widget_birthday_for_last_3,
							DateUtils.formatDate(birthday, dateFormat));

					// 寫入再幾天
					if (days == 0) {
						// 如果是今天過生日,則要顯示不同的顏色
						updateView.setTextViewText(
								R.id.widget_upcoming_for_last_3,
								context.getString(R.string.widget_today_birthday));
						updateView.setTextColor(R.id.widget_upcoming_for_last_3,
								Color.RED);
					} else {
						updateView.setTextViewText(
								R.id.widget_upcoming_for_last_3,
								String.format(
										(days == 1) ? context
												.getString(R.string.widget_upcoming_date_1)
												: context
														.getString(R.string.widget_upcoming_date),
										days));
						updateView.setTextColor(R.id.widget_upcoming_for_last_3,
								usedColor);
					}
					break;

				case 3:
					// 設定資料
					updateView.setImageViewBitmap(R.id.widget_photo_for_last_4,
							person.photo);
					updateView.setTextViewText(R.id.widget_name_for_last_4,
							person.displayName);
					updateView.setTextViewText(R.id.widget_birthday_for_last_4,
							DateUtils.formatDate(birthday, dateFormat));

					// 寫入再幾天
					if (days == 0) {
						// 如果是今天過生日,則要顯示不同的顏色
						updateView.setTextViewText(
								R.id.widget_upcoming_for_last_4,
								context.getString(R.string.widget_today_birthday));
						updateView.setTextColor(R.id.widget_upcoming_for_last_4,
								Color.RED);
					} else {
						updateView.setTextViewText(
								R.id.widget_upcoming_for_last_4,
								String.format(
										(days == 1) ? context
												.getString(R.string.widget_upcoming_date_1)
												: context
														.getString(R.string.widget_upcoming_date),
										days));
						updateView.setTextColor(R.id.widget_upcoming_for_last_4,
								usedColor);
					}
					break;
				}
			}

			// 套用 樣式表
			updateView.setTextColor(R.id.widget_no_body, usedColor);
			// Name and date colors are applied once after the loop, to all four slots, whether or
			// not a slot was filled.
			updateView.setTextColor(R.id.widget_name_for_last_1, usedColor);
			updateView.setTextColor(R.id.widget_name_for_last_2, usedColor);
			updateView.setTextColor(R.id.widget_name_for_last_3, usedColor);
			updateView.setTextColor(R.id.widget_name_for_last_4, usedColor);
			updateView.setTextColor(R.id.widget_birthday_for_last_1, usedColor);
			updateView.setTextColor(R.id.widget_birthday_for_last_2, usedColor);
			updateView.setTextColor(R.id.widget_birthday_for_last_3, usedColor);
			updateView.setTextColor(R.id.widget_birthday_for_last_4, usedColor);

			// 建立要連線到main.class的動作
			Intent clickIntent = new Intent(context, main.class);
			// 把appWidgetId丟過去
			clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			// The widget id serves as the request code, which keeps one PendingIntent per widget.
			// FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a tap always carries
			// that widget's own id.
			PendingIntent clickPI = PendingIntent.getActivity(context,
					appWidgetId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

			// 替圖片(照片&Widget背景)以及生日資訊(姓名、生日與剩餘天數)註冊點擊事件
			updateView.setOnClickPendingIntent(R.id.widget_photo_for_last_1,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_photo_for_last_2,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_photo_for_last_3,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_photo_for_last_4,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_name_for_last_1,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_birthday_for_last_1,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_upcoming_for_last_1,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_name_for_last_2,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_birthday_for_last_2,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_upcoming_for_last_2,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_name_for_last_3,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_birthday_for_last_3,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_upcoming_for_last_3,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_name_for_last_4,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_birthday_for_last_4,
					clickPI);
			updateView.setOnClickPendingIntent(R.id.widget_upcoming_for_last_4,
					clickPI);
			// The background is also tappable, so a tap anywhere on the widget opens main with
			// this widget's id.
			updateView.setOnClickPendingIntent(R.id.widget_bg, clickPI);

			// Widget背景圖形,依設定的背景色產生
			updateView
					.setImageViewBitmap(R.id.widget_bg, DateUtils
							.createRoundBitmap(140, Color.argb(bgcolorARGB[0],
									bgcolorARGB[1], bgcolorARGB[2],
									bgcolorARGB[3])));
		}

		// The views are only described here; nothing is pushed to AppWidgetManager inside this
		// method.
		return updateView;
	}

}
