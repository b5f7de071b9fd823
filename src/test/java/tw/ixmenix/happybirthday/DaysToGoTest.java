/*
 * Checks the countdown text on the birthday list. A birthday today reads "Today" in red, one ahead
 * counts days from today, and one already past counts to its date next year. A birthday stored
 * without a year keeps its own month and day on both the main and maintain lists.
 */
package tw.ixmenix.happybirthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.junit.Test;

import tw.ixmenix.reminder.DateUtils;

public class DaysToGoTest extends AppTest {
  @Test
  public void daysToGoCountFromTodayAndPastOnesToNextYear() {
    // The contacts are added out of order; the list comes back as Today, Tomorrow, Yesterday.
    contacts.addContact("Yesterday", "0911000001", birthday("1990", -1), 0);
    contacts.addContact("Tomorrow", "0911000002", birthday("1990", 1), 0);
    contacts.addContact("Today", "0911000003", birthday("1990", 0), 0);
    main activity = launchMain();
    View today = row(activity.mainList, 0);
    assertEquals("Today", text(today, R.id.name));
    assertEquals("Today", text(today, R.id.upcoming));
    assertEquals(Color.RED, ((TextView) today.findViewById(R.id.upcoming)).getCurrentTextColor());
    assertEquals("1 day to go", text(row(activity.mainList, 1), R.id.upcoming));
    // Yesterday's birthday comes round again one year after yesterday, so the count is 364, or 365
    // when a 29 February falls in between.
    long nextYear = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().minusDays(1).plusYears(1));
    assertEquals(nextYear + " days to go", text(row(activity.mainList, 2), R.id.upcoming));
  }

  @Test
  public void yearlessBirthdayShowsItsOwnMonthAndDay() {
    // The extra leading dash turns "-MM-dd" into "--MM-dd", a date with no year.
    contacts.addContact("No year", "0911000001", "-" + birthday("", 5), 0);
    main activity = launchMain();
    View row = row(activity.mainList, 0);
    String monthDay = DateUtils.formatDate(DateUtils.getDateAfterDays(5), "MM/dd");
    assertTrue(text(row, R.id.birthday).endsWith(monthDay));
    assertEquals("5 days to go", text(row, R.id.upcoming));
    assertEquals("Age ??", text(row, R.id.age));
    shadowOf(activity).clickMenuItem(R.id.menu_maintain);
    idle();
    assertTrue(text(row(activity.maintainList, 0), R.id.birthday).endsWith(monthDay));
  }
}
