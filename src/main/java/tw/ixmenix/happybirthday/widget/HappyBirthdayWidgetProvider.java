/*
 * Builds the widget's RemoteViews showing one birthday taken from getBirthdaysFromToday, using
 * colors, the upcoming range and the date format from default SharedPreferences. onUpdate and the
 * REFRESH and CHANGESTYLE broadcasts enqueue widget ids into HappyBirthdayService and start it,
 * and the service calls buildWidgetViews for each id. The static currentIndex is shared by every
 * widget and advances on each build, so successive refreshes rotate through the upcoming
 * birthdays. Tapping the photo sends REFRESH, and the other views open main.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Date;
import java.util.List;

import tw.ixmenix.happybirthday.Birthday;
import tw.ixmenix.happybirthday.R;
import tw.ixmenix.happybirthday.main;
import tw.ixmenix.reminder.BirthdayContacts;
import tw.ixmenix.reminder.DateUtils;

public class HappyBirthdayWidgetProvider extends AppWidgetProvider
{
	/**
	 * Static, so one rotation position serves all widget ids. It starts at 0 in each new process.
	 */
	static int	currentIndex	= 0;

	public static RemoteViews buildWidgetViews(Context context, int widgetId)
	{
		// Load settings.
		SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(context
										.getApplicationContext());
		// Each color is a comma-separated string passed to DateUtils.parseArgbColor. Its four
		// results go to Color.argb in that order.
		String bgcolor = settings != null ? settings.getString(
						"preference_config_widget_settings_style_2x1_bgcolor",
						"255,0,0,0") : "255,0,0,0";
		String textcolor = settings != null ? settings.getString(
						"preference_config_widget_settings_style_2x1_color",
						"255,255,255,255") : "255,255,255,255";
		int[] bgColorInt = DateUtils.parseArgbColor(bgcolor);
		int[] textColorInt = DateUtils.parseArgbColor(textcolor);
		// This is the number of days ahead that counts as upcoming. It is stored as a string and
		// parsed here, with a default of 14.
		int showUpcomingNum = (settings != null) ? Integer
						.parseInt(settings.getString(
										"preference_config_widget_settings_show_upcoming",
										"14")) : 14;
		String dateFormat = (settings != null) ? settings.getString(
						"preference_config_basic_settings_date_format",
						"yyyy/MM/dd") : "yyyy/MM/dd";

		// Construct remote views
		RemoteViews updateViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_21);
		// Computed once and applied to every text view except today's message.
		int textColor = Color.argb(textColorInt[0], textColorInt[1],
						textColorInt[2], textColorInt[3]);

		// Look for the closest Birthday.
		Birthday closest = null;
		List<Birthday> bdays = BirthdayContacts.getBirthdaysFromToday(context);
		int bdayNum = bdays.size();
		// Holds each birthday's days until its next occurrence, at the same index as in bdays.
		int[] daysToGo = new int[bdayNum];
		boolean hasUpcoming = false;
		// Index of the first birthday beyond the upcoming range, or -1 when none is.
		int pastIdx = -1;
		if (bdayNum <= 0)
		{
			// Nothing was found.
			updateViews.setTextViewText(R.id.widget_no_body,
							context.getString(R.string.no_body));
			updateViews.setViewVisibility(R.id.widget_no_body,
							View.VISIBLE);

			// With no birthdays, only no_body gets a click action, and it opens main.
			PendingIntent mainIntent = PendingIntent.getActivity(context, 0,
							new Intent(context, main.class), 0);
			updateViews.setOnClickPendingIntent(R.id.widget_no_body,
							mainIntent);
		}
		else
		{
			updateViews.setViewVisibility(R.id.widget_no_body, View.GONE);

			// Find whether any birthday is within the upcoming range, and the
			// first one that is not.
			for (int i = 0; i < bdayNum; i++)
			{
				Birthday b = bdays.get(i);
				String bDate = b.getDisplayDate();
				// A display date of five characters or fewer ("05/17") has no year. Longer dates
				// ("1990/05/17") are read as yyyy/MM/dd.
				Date birthday = DateUtils.parseDate(bDate,
								bDate.length() <= 5 ? "MM/dd" : "yyyy/MM/dd");
				daysToGo[i] = DateUtils.getDaysToNextBirthday(birthday);
				if (daysToGo[i] <= showUpcomingNum)
				{
					hasUpcoming = true;
				}
				else if (daysToGo[i] > showUpcomingNum && pastIdx == -1)
				{
					// This is set only while pastIdx is still -1, so it keeps the first
					// out-of-range index. For example, days [0, 3, 20, 40] with a range of 14 give
					// pastIdx 2.
					pastIdx = i;
				}
				
			}

			// Pick the birthday to show.
			if (hasUpcoming)
			{
				// Rotate through the upcoming birthdays on each update, from the start again when
				// the list has shrunk below the index since the last update.
				if (currentIndex >= bdayNum)
				{
					currentIndex = 0;
				}
				// The birthday at the current index is shown, and the index then advances for the
				// next build.
				closest = bdays.get(currentIndex);

				if (pastIdx >= 0)
				{
					// currentIndex cycles through 0 to pastIdx - 1. With pastIdx 2 it goes 0 to 1,
					// then back to 0. With pastIdx 0 or 1 it stays at 0.
					currentIndex = currentIndex < pastIdx - 1 ? currentIndex + 1 : 0;
				}
				else
				{
					// Every birthday is upcoming, so rotate through all of them.
					currentIndex = currentIndex < bdayNum - 1 ? currentIndex + 1
									: 0;
				}
			}
			else
			{
				// Nothing upcoming, so show the first one.
				closest = bdays.get(0);
			}

			// A date of five characters or fewer has no year and is read as MM/dd.
			Date bDate = DateUtils.parseDate(closest.getDisplayDate(),
							closest.getDisplayDate().length() <= 5 ? "MM/dd" : "yyyy/MM/dd");

			int age = closest.getAge();

			updateViews.setTextViewText(R.id.widget_name, closest.displayName);
			updateViews.setTextViewText(R.id.widget_birthday,
							DateUtils.formatDate(bDate, dateFormat));
			// A negative age is displayed as "??".
			updateViews
							.setTextViewText(
											R.id.widget_age,
											String.format(
															context.getString(R.string.age),
															age < 0 ? "??" : age));
			// getAstro returns a 1-based number string, so "1" selects element 0 of R.array.astro.
			updateViews
							.setTextViewText(
											R.id.widget_astro,
											context.getResources()
															.getStringArray(R.array.astro)[Integer
															.parseInt(closest.getAstro()) - 1]);

			// Show upcoming days.
			long days = DateUtils.getDaysToNextBirthday(bDate);
			// A value of 0 shows the today message in fixed red. 1 and other values use their own
			// strings in the chosen text color.
			if (days == 0)
			{
				updateViews.setTextViewText(R.id.widget_upcoming,
								context.getString(R.string.widget_today_birthday));
				updateViews.setTextColor(R.id.widget_upcoming, Color.RED);
			}
			else
			{
				updateViews.setTextViewText(
								R.id.widget_upcoming,
								String.format(
												days == 1
																? context
																				.getString(R.string.widget_upcoming_date_1)
																: context
																				.getString(R.string.widget_upcoming_date),
												days));
				// Any count other than 0 uses the chosen color rather than red.
				updateViews.setTextColor(R.id.widget_upcoming, textColor);
			}

			// Replace text color and photo
			updateViews.setTextColor(R.id.widget_no_body, textColor);
			updateViews.setTextColor(R.id.widget_name, textColor);
			updateViews.setTextColor(R.id.widget_birthday, textColor);
			updateViews.setTextColor(R.id.widget_age, textColor);
			updateViews.setTextColor(R.id.widget_astro, textColor);
			updateViews.setImageViewBitmap(R.id.widget_photo,
							closest.photo);

			// Add onclick event
			Intent refreshIntent = new Intent(context,
							HappyBirthdayWidgetProvider.class);
			// The widget id serves as both the extra and the request code, so each widget gets its
			// own PendingIntent. FLAG_UPDATE_CURRENT refreshes its extras.
			refreshIntent.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID,
							widgetId);
			refreshIntent
							.setAction("tw.ixmenix.happybirthday.REFRESH");
			PendingIntent pendingIntent = PendingIntent
							.getBroadcast(
											context,
											widgetId,
											refreshIntent,
											PendingIntent.FLAG_UPDATE_CURRENT);
			updateViews.setOnClickPendingIntent(R.id.widget_photo,
							pendingIntent);

			// Request code 0 with no flags means every widget shares one PendingIntent that opens
			// main.
			PendingIntent mainIntent = PendingIntent.getActivity(context, 0,
							new Intent(context, main.class), 0);
			updateViews.setOnClickPendingIntent(R.id.widget_name, mainIntent);
			updateViews.setOnClickPendingIntent(R.id.widget_birthday,
							mainIntent);
			updateViews.setOnClickPendingIntent(R.id.widget_age, mainIntent);
			updateViews.setOnClickPendingIntent(R.id.widget_astro, mainIntent);
			updateViews
							.setOnClickPendingIntent(R.id.widget_upcoming,
											mainIntent);

			// 然後設定背景色
			updateViews
							.setOnClickPendingIntent(R.id.widget_bg, mainIntent);
			// The background is an image made by createRoundBitmap in the chosen color, not a view
			// color.
			Bitmap b = DateUtils.createRoundBitmap(60, Color.argb(
							bgColorInt[0], bgColorInt[1], bgColorInt[2],
							bgColorInt[3]));
			updateViews.setImageViewBitmap(R.id.widget_bg, b);
		}
		return updateViews;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// REFRESH comes from a photo tap, and CHANGESTYLE is handled the same way. Any other
		// action goes to AppWidgetProvider, which dispatches standard widget broadcasts such as
		// updates to onUpdate.
		if ("tw.ixmenix.happybirthday.REFRESH".equals(intent.getAction())
						|| "tw.ixmenix.happybirthday.CHANGESTYLE".equals(intent.getAction()))
		{
			// Collect all widget ids to update them all.
			ComponentName thisWidget = new ComponentName(context,
							HappyBirthdayWidgetProvider.class);
			AppWidgetManager manager = AppWidgetManager.getInstance(context);
			int[] widgetIds = manager.getAppWidgetIds(thisWidget);

			// Cancel the scheduled refresh alarm.
			Intent updateAll = new Intent(
							"tw.ixmenix.happybirthday.UPDATE_ALL");
			// The action, class and request code 0 match the alarm HappyBirthdayService sets, so
			// cancel removes it. The service's run schedules a new alarm once the widgets are
			// updated.
			updateAll.setClass(context, HappyBirthdayService.class);
			PendingIntent pendingUpdateAll = PendingIntent.getService(context,
							0, updateAll, 0);
			AlarmManager am = (AlarmManager) context
							.getSystemService(Context.ALARM_SERVICE);
			am.cancel(pendingUpdateAll);

			// Then start update logic in the service.
			HappyBirthdayService.enqueueWidgetIds(widgetIds);
			// The plain intent has no UPDATE_ALL action, so the service updates only the ids
			// enqueued just above.
			context.startService(new Intent(context, HappyBirthdayService.class));
		}
		else
		{
			// 讓父類別執行
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
					int[] appWidgetIds)
	{
		// System update requests follow the same path as REFRESH, but the existing alarm is not
		// cancelled here.
		HappyBirthdayService.enqueueWidgetIds(appWidgetIds);
		context.startService(new Intent(context, HappyBirthdayService.class));
	}
}
