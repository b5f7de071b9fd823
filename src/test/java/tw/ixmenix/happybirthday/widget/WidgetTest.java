/*
 * Robolectric tests for the one-by-one 2x1 widget and the four-slot 2x2 ForLast widget. Each test
 * fills the contacts provider through contacts.addContact, adds a widget through the shadow
 * AppWidgetManager, runs the service its provider starts, then checks the widget's texts, colours,
 * visibility or next alarm. Clicks on widget views are expected to start a service or the main
 * activity, so each photo click is followed by runStartedService before the view is read again.
 */
package tw.ixmenix.happybirthday.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import tw.ixmenix.happybirthday.AppTest;
import tw.ixmenix.happybirthday.HappyBirthdayConfig;
import tw.ixmenix.happybirthday.R;
import tw.ixmenix.happybirthday.main;
import tw.ixmenix.reminder.BirthdayContacts;

public class WidgetTest extends AppTest {
  private ShadowAppWidgetManager widgets;

  @Before
  public void setUpWidgets() {
    widgets = shadowOf(AppWidgetManager.getInstance(app));
    // currentIndex is static, so a value left by an earlier test could carry over; resetting it
    // makes each test's rotation start from zero.
    HappyBirthdayWidgetProvider.currentIndex = 0;
  }

  @Test
  public void oneByOneWidgetRotatesThroughUpcomingBirthdaysOnEachRefresh() {
    contacts.addContact("Amy", "0911000001", birthday("1990", 0), 0);
    contacts.addContact("Ben", "0911000002", birthday("1985", 3), 0);
    // Amy is today and Ben three days on; Cid, 100 days on, is expected outside the rotation,
    // which below goes Amy, Ben, Amy.
    contacts.addContact("Cid", "0911000003", birthday("1980", 100), 0);
    // The 2x1 colour is expected on the name (blue) but not on the upcoming text (red); the
    // 30-minute refresh is checked on the next alarm.
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("preference_config_widget_settings_style_2x1_color", "255,0,0,255")
        .putString("preference_config_widget_settings_refresh", "30").commit();
    int id = addWidget(HappyBirthdayWidgetProvider.class, R.layout.widget_21);
    View widget = widgets.getViewFor(id);
    assertEquals("Amy", text(widget, R.id.widget_name));
    assertEquals(birthday("1990", 0).replace('-', '/'), text(widget, R.id.widget_birthday));
    assertEquals("Today", text(widget, R.id.widget_upcoming));
    assertEquals(Color.RED, ((TextView) widget.findViewById(R.id.widget_upcoming)).getCurrentTextColor());
    assertEquals(Color.BLUE, ((TextView) widget.findViewById(R.id.widget_name)).getCurrentTextColor());
    ShadowAlarmManager.ScheduledAlarm refresh = alarms().getNextScheduledAlarm();
    // Integer division truncates: an alarm set 30 minutes ahead and read a few milliseconds later
    // is 1,799,990 ms away, or 29 minutes, so 29 and 30 both pass.
    long minutes = (refresh.triggerAtTime - System.currentTimeMillis()) / 60000;
    assertTrue(String.valueOf(minutes), minutes >= 29 && minutes <= 30);

    // A photo click is expected to start HappyBirthdayService, which steps the widget to the next
    // birthday.
    widget.findViewById(R.id.widget_photo).performClick();
    runStartedService(HappyBirthdayService.class);
    widget = widgets.getViewFor(id);
    assertEquals("Ben", text(widget, R.id.widget_name));
    assertEquals("3 days", text(widget, R.id.widget_upcoming));
    widget.findViewById(R.id.widget_photo).performClick();
    runStartedService(HappyBirthdayService.class);
    assertEquals("Amy", text(widgets.getViewFor(id), R.id.widget_name));

    widgets.getViewFor(id).findViewById(R.id.widget_name).performClick();
    assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void oneByOneWidgetLeavesABirthdayJustPastOutOfTheRotation() {
    contacts.addContact("Coming", "0911000001", birthday("1990", 3), 0);
    // Past was two days ago; one step still shows Coming, so Past is expected to be out of the
    // rotation.
    contacts.addContact("Past", "0911000002", birthday("1990", -2), 0);
    int id = addWidget(HappyBirthdayWidgetProvider.class, R.layout.widget_21);
    widgets.getViewFor(id).findViewById(R.id.widget_photo).performClick();
    runStartedService(HappyBirthdayService.class);
    assertEquals("Coming", text(widgets.getViewFor(id), R.id.widget_name));
  }

  @Test
  public void oneByOneWidgetStartsOverWhenTheListShrinksBelowItsPlace() {
    contacts.addContact("Amy", "0911000001", birthday("1990", 0), 0);
    contacts.addContact("Ben", "0911000002", birthday("1985", 3), 0);
    long cid = contacts.addContact("Cid", "0911000003", birthday("1980", 5), 0);
    int id = addWidget(HappyBirthdayWidgetProvider.class, R.layout.widget_21);
    widgets.getViewFor(id).findViewById(R.id.widget_photo).performClick();
    runStartedService(HappyBirthdayService.class);
    assertEquals("Ben", text(widgets.getViewFor(id), R.id.widget_name));
    // Deleting Cid's Data rows removes both its phone and its birthday while the widget's place is
    // the second of three.
    app.getContentResolver().delete(ContactsContract.Data.CONTENT_URI, "contact_id = ?",
        new String[] { String.valueOf(cid) });
    widgets.getViewFor(id).findViewById(R.id.widget_photo).performClick();
    runStartedService(HappyBirthdayService.class);
    // The next step would be the third place, past the end of the two birthdays left, and the
    // widget is expected to start over at Amy.
    assertEquals("Amy", text(widgets.getViewFor(id), R.id.widget_name));
  }

  @Test
  public void twoByTwoWidgetShowsTheNextFourBirthdays() {
    for (int i = 1; i <= 5; i++) {
      contacts.addContact("P" + i, "091100000" + i, birthday("1990", i * 10), 0);
    }
    // A date with a leading dash and no year, three days ahead; it is expected in the first slot,
    // before P1, so the slots follow days to come.
    contacts.addContact("No year", "0911000009", "-" + birthday("", 3), 0);
    int id = addWidget(HappyBirthdayWidgetProviderForLast.class, R.layout.widget_22);
    View widget = widgets.getViewFor(id);
    assertEquals("No year", text(widget, R.id.widget_name_for_last_1));
    assertEquals("3 days", text(widget, R.id.widget_upcoming_for_last_1));
    assertEquals("P1", text(widget, R.id.widget_name_for_last_2));
    // P3 fills the fourth slot, so P4 and P5, 40 and 50 days out, are not shown.
    assertEquals("P3", text(widget, R.id.widget_name_for_last_4));
    assertEquals(birthday("1990", 30).replace('-', '/'), text(widget, R.id.widget_birthday_for_last_4));
    assertEquals(View.GONE, widget.findViewById(R.id.widget_no_body).getVisibility());
    // No refresh setting is stored in this test, and the next alarm is expected 59 to 60 minutes
    // ahead, with the same truncation as in the first test.
    long minutes = (alarms().getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis()) / 60000;
    assertTrue(String.valueOf(minutes), minutes >= 59 && minutes <= 60);
  }

  @Test
  public void twoByTwoWidgetTakesNoMoreThanFourWhenMostBirthdaysArePast() {
    // Five birthdays, one today and four from one to four days ago, of which exactly four are
    // expected.
    contacts.addContact("Today", "0911000001", birthday("1990", 0), 0);
    for (int i = 1; i <= 4; i++) {
      contacts.addContact("Past " + i, "091100001" + i, birthday("1990", -i), 0);
    }
    assertEquals(4, BirthdayContacts.getNextBirthdays(app).size());
  }

  @Test
  public void widgetsWithNoBirthdaysSayNoBodyAndOpenTheApp() {
    for (Object[] kind : new Object[][] { { HappyBirthdayWidgetProvider.class, R.layout.widget_21 },
        { HappyBirthdayWidgetProviderForLast.class, R.layout.widget_22 } }) {
      @SuppressWarnings("unchecked")
      View widget = widgets.getViewFor(addWidget((Class<? extends AppWidgetProvider>) kind[0], (Integer) kind[1]));
      assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_no_body).getVisibility());
      assertEquals("No birthdays", text(widget, R.id.widget_no_body));
      widget.findViewById(R.id.widget_no_body).performClick();
      assertEquals(main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
  }

  @Test
  public void styleChangesInSettingsRedrawTheirWidgets() {
    contacts.addContact("Amy", "0911000001", birthday("1990", 1), 0);
    int small = addWidget(HappyBirthdayWidgetProvider.class, R.layout.widget_21);
    int large = addWidget(HappyBirthdayWidgetProviderForLast.class, R.layout.widget_22);
    // With the settings activity set up, each committed colour change is expected to start the
    // service of the matching widget, which runStartedService checks by class.
    Robolectric.buildActivity(HappyBirthdayConfig.class).setup();
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("preference_config_widget_settings_style_2x1_color", "255,0,255,0").commit();
    idle();
    runStartedService(HappyBirthdayService.class);
    assertEquals(Color.GREEN, ((TextView) widgets.getViewFor(small).findViewById(R.id.widget_name)).getCurrentTextColor());
    PreferenceManager.getDefaultSharedPreferences(app).edit()
        .putString("preference_config_widget_settings_style_2x2_color", "255,255,0,0").commit();
    idle();
    runStartedService(HappyBirthdayServiceForLast.class);
    assertEquals(Color.RED,
        ((TextView) widgets.getViewFor(large).findViewById(R.id.widget_name_for_last_1)).getCurrentTextColor());
  }

  /** Adds a widget as a home screen does, and runs the service its provider starts. */
  private int addWidget(Class<? extends AppWidgetProvider> provider, int layout) {
    int id = widgets.createWidget(provider, layout);
    // HappyBirthdayWidgetProvider maps to HappyBirthdayService and any other provider to
    // HappyBirthdayServiceForLast.
    runStartedService(provider == HappyBirthdayWidgetProvider.class
        ? HappyBirthdayService.class : HappyBirthdayServiceForLast.class);
    return id;
  }

  private void runStartedService(Class<? extends android.app.Service> type) {
    // Idling first runs queued main-looper work; if no service was started, getNextStartedService
    // gives null and the test fails at getComponent.
    idle();
    Intent intent = shadowOf(app).getNextStartedService();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    ServiceController<? extends android.app.Service> service =
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
    // The service may finish off the main thread, so this polls for stopSelf every 10 ms, up to
    // 500 tries or about five seconds, then goes on without failing.
    for (int i = 0; i < 500 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
    // A final idle runs whatever the service posted to the main looper before the caller reads the
    // widget.
    idle();
  }

  private ShadowAlarmManager alarms() {
    return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
  }
}
