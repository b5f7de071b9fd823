package tw.ixmenix.happybirthday.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.Time;
import android.widget.RemoteViews;

import java.util.LinkedList;
import java.util.Queue;

public class HappyBirthdayServiceForLast extends Service implements Runnable
{
	/**
	 * Separate from HappyBirthdayService's queue and lock, so the two widget kinds never drain
	 * each other's ids.
	 */
	private static Queue<Integer>	pendingWidgetIds	= new LinkedList<Integer>();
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
				// Cleared under the same lock as the empty check, so a later enqueue plus onStart
				// always starts a fresh worker.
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
				// Returns 0 when the queue is empty. With one worker this branch is not reached
				// from run.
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
		super.onStart(intent, startId);

		// Collect more ids to push into the queue.
		if (intent != null)
		{
			// If scheduled refresher ordered this refresh event, update all
			// widgets.
			if ("tw.ixmenix.happybirthday.forlast.UPDATE_ALL".equalsIgnoreCase(intent.getAction()))
			{
				// Collect all widget ids to update them all.
				ComponentName thisWidget = new ComponentName(this,
								HappyBirthdayWidgetProviderForLast.class);
				AppWidgetManager manager = AppWidgetManager.getInstance(this);
				int[] widgetIds = manager.getAppWidgetIds(thisWidget);
				enqueueWidgetIds(widgetIds);
			}
		}

		// If widget thread is not running, then start it.
		synchronized (queueLock)
		{
			// Any start, with or without the UPDATE_ALL action, starts a worker if none is
			// running.
			if (!running)
			{
				running = true;
				new Thread(this).start();
			}
		}
	}

	public void run()
	{
		// Fixed refresh period.
		String refresh = "60";	// minutes

		// Update all widgets we got from queue.
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		while (hasPendingWidgets())
		{
			int currentWidgetId = pollWidgetId();
			RemoteViews updateViews = HappyBirthdayWidgetProviderForLast
							.buildRemoteViews(this, currentWidgetId);
			if (updateViews != null)
			{
				appWidgetManager.updateAppWidget(currentWidgetId, updateViews);
			}
		}

		// Set a next update alarm.
		Intent intent = new Intent("tw.ixmenix.happybirthday.forlast.UPDATE_ALL");
		intent.setClass(this, HappyBirthdayServiceForLast.class);
		// Its own action string keeps this PendingIntent distinct from HappyBirthdayService's,
		// which uses the same request code 0.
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
