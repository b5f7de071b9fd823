/*
 * Missing CSV fields are padded with empty strings, and an empty last-contacted field becomes 0.
 * Each started service is run by hand and polled for stopSelf before the next step. Widgets are
 * found through receivers that declare widget metadata, built from their initialLayout and drawn
 * at 250 by 110 dp, or 250 by 250 dp for ForLast providers. Every picture is drawn three times,
 * with the main looper advanced two seconds before the second drawing.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, standing in for the phone: loads the contacts of the CSV file named by -Dcontacts
 * into the contacts stand-in, then does the phone's part and no more (the launcher opens the app,
 * the reminder alarm fires, the home screen adds the widgets) and saves what each screen shows
 * as PNG in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ContactsProviderStub contacts =
                Robolectric.setupContentProvider(ContactsProviderStub.class, ContactsContract.AUTHORITY);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("contacts", "stubs/contacts.csv")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            String[] f = (line + ",,,").split(",", -1);
            contacts.addContact(f[0].trim(), f[1].trim(), f[2].trim(),
                    f[3].trim().isEmpty() ? 0 : Long.parseLong(f[3].trim()));
        }
        screens.mkdirs();

        // The launcher opens the app's launcher activity; the user pages through it with its menu.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = open(launch);
        save(main, "main-page1-birthdays");
        for (String[] page : new String[][] { { "menu_today_birthday", "main-page0-today" },
                { "menu_maintain", "main-page2-edit" } }) {
            shadowOf(main).clickMenuItem(id("id", page[0]));
            idle();
            save(main, page[1]);
        }
        shadowOf(main).clickMenuItem(id("id", "menu_setting"));
        PreferenceActivity config = (PreferenceActivity) open(shadowOf(main).getNextStartedActivity());
        save(config, "settings");

        // The user turns the daily reminder on; then its alarm fires.
        ListView list = config.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof android.preference.Preference
                    && "preference_config_service_show_today".equals(((android.preference.Preference) item).getKey())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent reminder = shadowOf(alarms).getNextScheduledAlarm().operation;
        reminder.send();
        run(shadowOf(app).getNextStartedService());
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) {
            System.out.println("The reminder opened no screen: nobody in the file has a birthday today.");
        } else {
            save(open(opened), "reminder-show-today");
        }

        // The home screen adds one widget of each provider.
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA).receivers) {
            if (receiver.metaData == null || !receiver.metaData.containsKey(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER)) {
                continue;
            }
            XmlResourceParser info = app.getResources().getXml(
                    receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
            while (info.next() != XmlResourceParser.START_TAG) {
            }
            int layout = info.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
            float density = app.getResources().getDisplayMetrics().density;
            int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(
                    Class.forName(receiver.name).asSubclass(AppWidgetProvider.class), layout);
            run(shadowOf(app).getNextStartedService());
            View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
            String name = receiver.name.substring(receiver.name.lastIndexOf('.') + 1);
            save(view, (int) (250 * density), (int) ((name.endsWith("ForLast") ? 250 : 110) * density), "widget-" + name);
        }
    }

    private int id(String type, String name) {
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs a started service as the phone would, and waits for it to stop itself. */
    private void run(Intent intent) throws Exception {
        Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
        ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(10);
        }
        idle();
    }

    private void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        save(decor, decor.getWidth(), decor.getHeight(), name);
    }

    private void save(View view, int width, int height, String name) throws Exception {
        if (view.getWidth() != width || view.getHeight() != height) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Frames as the phone draws them: the first starts the lists' slide-in animation, one two
        // seconds on ends it, and the last shows the screen at rest.
        for (int frame = 0; frame < 3; frame++) {
            if (frame == 1) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                Object attachInfo = ReflectionHelpers.getField(view, "mAttachInfo");
                if (attachInfo != null) {
                    ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                }
            }
            bitmap.eraseColor(0);
            view.draw(new Canvas(bitmap));
        }
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getPath());
    }
}
