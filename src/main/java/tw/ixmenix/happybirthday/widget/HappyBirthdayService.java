package tw.ixmenix.happybirthday.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.widget.RemoteViews;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Widget Service to update the selected widget later.
 * 
 */
public class HappyBirthdayService extends Service implements Runnable
{
	/**
	 * Shared by every start of this service and by the widget provider, which enqueues ids before
	 * calling startService. Guarded by queueLock.
	 */
	private static Queue<Integer>	pendingWidgetIds	= new LinkedList<Integer>();
	/**
	 * True while a worker thread is draining the queue. It is set and cleared only under
	 * queueLock.
	 */
	private static boolean			running				= false;

	private static Object			queueLock			= new Object();

	/**
	 * Add more widget IDs to update.
	 */
	public static void enqueueWidgetIds(int[] widgetIds)
	{
		synchronized (queueLock)
		{
			for (int id : widgetIds)
			{
				pendingWidgetIds.add(id);
			}
		}
	}
	
	/**
	 * Check if any widget id is still pending in the queue.
	 */
	private static boolean hasPendingWidgets()
	{
		boolean result;
		synchronized (queueLock)
		{
			result = !pendingWidgetIds.isEmpty();

			// Nothing left to do, so the worker thread stops running.
			if (!result)
			{
				// Cleared under the same lock as the empty check. An id enqueued after this point
				// finds running false, so onStart starts a new worker instead of leaving the id
				// queued.
				running = false;
			}
		}
		return result;
	}

	/**
	 * Poll the first widget id to update in queue.
	 */
	private static int pollWidgetId()
	{
		int id;
		synchronized (queueLock)
		{
			if (pendingWidgetIds.peek() == null)
			{
				// Returns 0 when the queue is empty. With a single worker, a poll right after a
				// true hasPendingWidgets always finds an id.
				id = 0;
			}
			else
			{
				id = pendingWidgetIds.poll();
			}
		}
		return id;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		// A null intent or another action only drains what is already queued.
		super.onStart(intent, startId);

		// Collect more ids to push into the queue.
		if (intent != null)
		{
			// If scheduled refresher ordered this refresh event, update all
			// widgets.
			if ("tw.ixmenix.happybirthday.UPDATE_ALL".equalsIgnoreCase(intent
							.getAction()))
			{
				// Collect all widget ids to update them all.
				ComponentName thisWidget = new ComponentName(this,
								HappyBirthdayWidgetProvider.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				int[] widgetIds = manager.getAppWidgetIds(thisWidget);
				enqueueWidgetIds(widgetIds);
			}
		}

		// If widget thread is not running, then start it.
		synchronized (queueLock)
		{
			if (!running)
			{
				running = true;
				new Thread(this).start();
			}
		}
	}

	public void run()
	{
		// Get refresh period setting
		SharedPreferences settings = PreferenceManager
						.getDefaultSharedPreferences(this
										.getApplicationContext());
		// Minutes between scheduled refreshes. The default "1" gives 60,000 ms, and a non-numeric
		// value makes Long.parseLong throw.
		String refresh = settings
						.getString(
										"preference_config_widget_settings_refresh",
										"1");
		
		// Update all widgets we got from queue.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		while (hasPendingWidgets())
		{
			int currentWidgetId = pollWidgetId();
			RemoteViews updateViews = HappyBirthdayWidgetProvider.buildWidgetViews(this, currentWidgetId);
			if (updateViews != null)
			{
				appWidgetManager.updateAppWidget(currentWidgetId, updateViews);
			}
		}

		// Set a next update alarm.
		Intent intent = new Intent("tw.ixmenix.happybirthday.UPDATE_ALL");
		intent.setClass(this, HappyBirthdayService.class);
		// Request code 0 and no flags. The provider rebuilds this same intent to cancel the alarm,
		// so action, class and request code must stay in step.
		PendingIntent pending = PendingIntent.getService(this, 0, intent, 0);

		Time next = new Time();
		next.set(System.currentTimeMillis() + Long.parseLong(refresh) * 60L
						* 1000L);
		long nextRefreshMillis = next.toMillis(true);
		AlarmManager am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
		// Wall-clock time that wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, nextRefreshMillis, pending);
		
		stopSelf();
	}
}
