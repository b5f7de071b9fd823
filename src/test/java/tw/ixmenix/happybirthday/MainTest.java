/*
 * Checks the main screen's three pages as the contacts provider feeds them: today's birthdays at
 * 0, the birthday list that opens first at 1, and the edit list at 2. The tests cover row order,
 * countdown, age and sign text, last-contact text, and the empty-list message. They also cover
 * page changes from the menu and the indicator strip, and the menu entry that opens the settings.
 */
package tw.ixmenix.happybirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import tw.ixmenix.reminder.DateUtils;

public class MainTest extends AppTest {
  @Test
  public void birthdayListOpensFirstWithComingBirthdaysBeforePastOnes() {
    contacts.addContact("Past", "0911000001", birthday("1990", -2), 0);
    contacts.addContact("Coming", "0911000002", birthday("1985", 3), 0);
    main activity = launchMain();
    assertEquals(1, activity.currentPage);
    assertEquals(2, activity.mainList.getAdapter().getCount());
    // The birthday 3 days ahead comes before the one 2 days past, since a past one counts to next
    // year.
    View coming = row(activity.mainList, 0);
    assertEquals("Coming", text(coming, R.id.name));
    assertEquals(birthday("1985", 3).replace('-', '/'), text(coming, R.id.birthday));
    assertEquals("3 days to go", text(coming, R.id.upcoming));
    // Age is this year minus the birth year, 1985 here.
    assertEquals("Age " + (Integer.parseInt(DateUtils.formatToday("yyyy")) - 1985), text(coming, R.id.age));
    String sign = DateUtils.getZodiacSign(DateUtils.getDateAfterDays(3));
    // The sign comes back as text counting from one, while the astro array counts from zero, hence
    // the minus one.
    assertEquals(app.getResources().getStringArray(R.array.astro)[Integer.parseInt(sign) - 1],
        text(coming, R.id.astro));
    assertEquals("Past", text(row(activity.mainList, 1), R.id.name));
    assertEquals(View.GONE, activity.mainPage.findViewById(R.id.no_msg).getVisibility());
  }

  @Test
  public void birthdayListShowsEachContactOnceInMonthAndDayOrder() {
    contacts.addContact("Born 2001", "0911000001", birthday("2001", 8), 0);
    contacts.addContact("No year", "0911000002", "-" + birthday("", 3), 0);
    main activity = launchMain();
    // The yearless birthday in 3 days comes before the 2001 one in 8. Order goes by days to come,
    // not by year, and each contact appears once.
    assertEquals(2, activity.mainList.getAdapter().getCount());
    assertEquals("No year", text(row(activity.mainList, 0), R.id.name));
    assertEquals("Born 2001", text(row(activity.mainList, 1), R.id.name));
  }

  @Test
  public void emptyListsShowTheNoBirthdayMessage() {
    // A contact with no date leaves both lists empty, so each page shows the no-birthday message.
    contacts.addContact("No birthday", "0911000001", "", 0);
    main activity = launchMain();
    assertEquals(View.VISIBLE, activity.mainPage.findViewById(R.id.no_msg).getVisibility());
    shadowOf(activity).clickMenuItem(R.id.menu_today_birthday);
    idle();
    assertEquals(View.VISIBLE, activity.todayPage.findViewById(R.id.no_msg).getVisibility());
  }

  @Test
  public void todayPageListsTodaysBirthdaysWithLastContact() {
    contacts.addContact("Never", "0911000001", birthday("1990", 0), 0);
    contacts.addContact("Called", "0911000002", birthday("1980", 0),
        DateUtils.getDateAfterDays(-3).getTime());
    contacts.addContact("Tomorrow", "0911000003", birthday("1980", 1), 0);
    main activity = launchMain();
    // The today list gets its adapter only once its page is opened.
    assertTrue(activity.todayList.getAdapter() == null);
    shadowOf(activity).clickMenuItem(R.id.menu_today_birthday);
    idle();
    assertEquals(0, activity.currentPage);
    assertEquals(2, activity.todayList.getAdapter().getCount());
    // The contact last called comes first although it was added second. Its last-contact text is
    // red, and the day count is whole days back from today.
    View called = row(activity.todayList, 0);
    assertEquals("Called", text(called, R.id.name));
    assertEquals("Last contacted 3 days ago", text(called, R.id.upcoming));
    assertEquals(Color.RED, ((TextView) called.findViewById(R.id.upcoming)).getCurrentTextColor());
    assertEquals("Never contacted", text(row(activity.todayList, 1), R.id.upcoming));
    assertEquals(View.GONE, activity.todayPage.findViewById(R.id.no_msg).getVisibility());
    // The tab of the page shown, today at 0, is the one turned off.
    assertFalse(activity.tabEnabled[0]);
  }

  @Test
  public void todayPageListsAYearlessBirthdayToday() {
    // A yearless birthday falling today is listed on the today page as well.
    contacts.addContact("No year", "0911000001", "-" + birthday("", 0), DateUtils.getDateAfterDays(-2).getTime());
    main activity = launchMain();
    shadowOf(activity).clickMenuItem(R.id.menu_today_birthday);
    idle();
    assertEquals(1, activity.todayList.getAdapter().getCount());
    assertEquals("No year", text(row(activity.todayList, 0), R.id.name));
    assertEquals("Last contacted 2 days ago", text(row(activity.todayList, 0), R.id.upcoming));
  }

  @Test
  public void lastContactedCountsWholeDaysAcrossADaylightSavingChange() {
    // Picks a zone that is in daylight saving now, and switches to a southern-hemisphere one when
    // the first is not.
    TimeZone original = TimeZone.getDefault();
    TimeZone zone = TimeZone.getTimeZone("America/New_York");
    if (!zone.inDaylightTime(new Date())) {
      zone = TimeZone.getTimeZone("Australia/Sydney");
    }
    TimeZone.setDefault(zone);
    try {
      Calendar contacted = Calendar.getInstance();
      int days = 0;
      // The contact time steps back a day at a time until the zone's offset differs from now. The
      // span then crosses a clock change, and days holds its length in calendar days.
      while (zone.getOffset(contacted.getTimeInMillis()) == zone.getOffset(System.currentTimeMillis())) {
        contacted.add(Calendar.DATE, -1);
        days++;
      }
      contacts.addContact("Called", "0911000001", birthday("1980", 0), contacted.getTimeInMillis());
      main activity = launchMain();
      shadowOf(activity).clickMenuItem(R.id.menu_today_birthday);
      idle();
      // Each calendar day counts once, even though one of them has an hour more or less than 24.
      assertEquals("Last contacted " + days + " days ago", text(row(activity.todayList, 0), R.id.upcoming));
    } finally {
      // The default zone is put back so later tests run in their own zone.
      TimeZone.setDefault(original);
    }
  }

  @Test
  public void editPageListsEveryContactWithAPhone() {
    contacts.addContact("Dated", "0911000001", birthday("1990", 5), 0);
    contacts.addContact("Undated", "0911000002", "", 0);
    contacts.addContact("No phone", "", birthday("1990", 6), 0);
    main activity = launchMain();
    shadowOf(activity).clickMenuItem(R.id.menu_maintain);
    idle();
    assertEquals(2, activity.currentPage);
    // The contact with no phone is left out; the undated one is kept with a blank date.
    assertEquals(2, activity.maintainList.getAdapter().getCount());
    assertEquals("Dated", text(row(activity.maintainList, 0), R.id.name));
    assertEquals(birthday("1990", 5).replace('-', '/'), text(row(activity.maintainList, 0), R.id.birthday));
    assertEquals("Undated", text(row(activity.maintainList, 1), R.id.name));
    assertEquals("", text(row(activity.maintainList, 1), R.id.birthday));
  }

  /**
   * Native graphics make drawing produce real pixels, so the two pictures of the strip can be
   * compared.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void indicatorTapsOnItsOuterThirdsTurnThePage() {
    main activity = launchMain();
    ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpagerLayout);
    assertEquals("Edit", ((TitleProvider) pager.getAdapter()).getTitle(2));
    // A tap on the right third goes to the next page and stops at the last, 2. The middle third
    // does nothing. Two taps on the left third go back to page 0.
    tap(activity.indicator, 0.9f);
    assertEquals(2, pager.getCurrentItem());
    assertEquals(2, activity.currentPage);
    tap(activity.indicator, 0.9f);
    assertEquals(2, pager.getCurrentItem());
    tap(activity.indicator, 0.5f);
    assertEquals(2, pager.getCurrentItem());
    tap(activity.indicator, 0.1f);
    tap(activity.indicator, 0.1f);
    assertEquals(0, pager.getCurrentItem());
    // Dragging the indicator drags the pager along.
    View strip = activity.indicator;
    // Lets the last page turn settle: the frames that draw the screen run the pager's scroll.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Drawing the whole window first settles the strip, so the next picture is taken at rest.
    drawn(activity.getWindow().getDecorView());
    Bitmap atRest = drawn(strip);
    long now = SystemClock.uptimeMillis();
    // Moving from 90% to 20% of the width drags left, which scrolls the pager off page 0.
    strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, strip.getWidth() * 0.9f, 5, 0));
    strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, strip.getWidth() * 0.2f, 5, 0));
    assertTrue(pager.getScrollX() > 0);
    // The titles slide with the pages.
    assertFalse(atRest.sameAs(drawn(strip)));
    strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, strip.getWidth() * 0.1f, 5, 0));
    idle();
    // Letting go after the drag settles on the next page, 1.
    assertEquals(1, pager.getCurrentItem());
  }

  @Test
  public void settingsMenuOpensTheSettings() {
    main activity = launchMain();
    shadowOf(activity).clickMenuItem(R.id.menu_setting);
    assertEquals(HappyBirthdayConfig.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  private static Bitmap drawn(View view) {
    // The bitmap has the view's own size, so two drawings of one view can be compared with sameAs.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    view.draw(new Canvas(bitmap));
    return bitmap;
  }

  private static void tap(View view, float where) {
    // The tap lands at a fraction of the width, 5 px from the top; down and up are 50 ms apart.
    float x = view.getWidth() * where;
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    // The looper runs so the page change takes effect before the caller checks it.
    idle();
  }
}
