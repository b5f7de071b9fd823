/*
 * Drives the dialog that edits a contact's birthday. A tap on a row, or the context menu's first
 * item, opens it on the stored date. The month, day and year pickers step and wrap, OK writes the
 * new date back to the contacts provider, and cancel leaves the stored date as it was. Each test
 * reads the stored Event start date back through the content resolver, then checks the list rows
 * and which page's tab is turned off. The helpers open the picker and the context menu, and press
 * buttons with real touch events.
 */
package tw.ixmenix.happybirthday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import tw.ixmenix.widget.PeriodPicker;
import tw.ixmenix.widget.PeriodPickerDialog;

public class EditBirthdayTest extends AppTest {
  @Test
  public void tappedRowOpensThePickerOnItsDateAndOkSavesTheChange() {
    long id = contacts.addContact("Amy", "0911000001", "1990-03-14", 0);
    main activity = launchMain();
    PeriodPickerDialog dialog = openPicker(activity.mainList, 0);
    // The title shows year/month/day without padding, so 1990-03-14 reads 1990/3/14.
    assertEquals("1990/3/14", shadowOf(dialog).getTitle().toString());
    // Month up from 3 and day down from 14 give 1990/4/13.
    press(dialog, R.id.month_period, R.id.increment);
    press(dialog, R.id.day_period, R.id.decrement);
    assertEquals("1990/4/13", shadowOf(dialog).getTitle().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("1990-04-13", storedBirthday(id));
    assertEquals("1990/04/13", text(row(activity.mainList, 0), R.id.birthday));
    // Saving from the main list, page 1, leaves only that page's tab off. Saving from the maintain
    // page in the next test gives true, true, false.
    assertArrayEquals(new boolean[] { true, false, true }, activity.tabEnabled);
  }

  @Test
  public void ignoringTheYearSavesMonthAndTypedDayOnly() {
    // An empty stored date makes the picker open on today.
    long id = contacts.addContact("Ben", "0911000001", "", 0);
    main activity = launchMain();
    shadowOf(activity).clickMenuItem(R.id.menu_maintain);
    idle();
    PeriodPickerDialog dialog = openPicker(activity.maintainList, 0);
    Calendar now = Calendar.getInstance();
    // Calendar months count from zero, hence the plus one.
    assertEquals(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DATE),
        shadowOf(dialog).getTitle().toString());
    ((CheckBox) dialog.findViewById(R.id.ignore_year)).performClick();
    // With the year ignored, the year picker's buttons are turned off.
    assertFalse(dialog.findViewById(R.id.year_period).findViewById(R.id.increment).isEnabled());
    EditText day = (EditText) dialog.findViewById(R.id.day_period).findViewById(R.id.numberpicker_input);
    day.requestFocus();
    day.setText("");
    // The second typed character is refused because "45" is no day of a month, so the field keeps
    // "4".
    day.append("4");
    day.append("5");
    assertEquals("4", day.getText().toString());
    day.setText("7");
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    // A yearless date is stored as --MM-dd: the current month, padded to two digits, and the typed
    // day. In June that is --06-07.
    assertEquals(String.format("--%02d-07", now.get(Calendar.MONTH) + 1), storedBirthday(id));
    // This save came from the maintain page, page 2, so its tab is the one turned off.
    assertArrayEquals(new boolean[] { true, true, false }, activity.tabEnabled);
  }

  @Test
  public void untickingIgnoreYearSavesTheYearThePickerShows() {
    // "--05-12" has no year. Unticking ignore year saves the year the picker shows, giving
    // 1900-05-12.
    long id = contacts.addContact("Cal", "0911000001", "--05-12", 0);
    main activity = launchMain();
    PeriodPickerDialog dialog = openPicker(activity.mainList, 0);
    ((CheckBox) dialog.findViewById(R.id.ignore_year)).performClick();
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("1900-05-12", storedBirthday(id));
  }

  @Test
  public void cancelSavesNothing() {
    long id = contacts.addContact("Amy", "0911000001", "1990-03-14", 0);
    main activity = launchMain();
    PeriodPickerDialog dialog = openPicker(activity.mainList, 0);
    press(dialog, R.id.month_period, R.id.increment);
    // The month was stepped before cancel, yet the stored date must stay 1990-03-14.
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    idle();
    assertEquals("1990-03-14", storedBirthday(id));
  }

  @Test
  public void contextMenuEditsAndRemovesBirthdays() {
    long amy = contacts.addContact("Amy", "0911000001", "1990-03-14", 0);
    contacts.addContact("Ben", "0911000002", "", 0);
    main activity = launchMain();
    AlertDialog menu = contextMenu(activity.mainList, 0);
    // A dated row's context menu has two items: item 0 opens the picker and item 1 removes the
    // birthday.
    assertEquals(2, menu.getListView().getCount());
    menu.getListView().performItemClick(null, 0, 0);
    idle();
    PeriodPickerDialog dialog = (PeriodPickerDialog) ShadowDialog.getLatestDialog();
    assertEquals("1990/3/14", shadowOf(dialog).getTitle().toString());
    // Year up from 1990 stores 1991-03-14.
    press(dialog, R.id.year_period, R.id.increment);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    assertEquals("1991-03-14", storedBirthday(amy));
    assertArrayEquals(new boolean[] { true, false, true }, activity.tabEnabled);

    contextMenu(activity.mainList, 0).getListView().performItemClick(null, 1, 1);
    idle();
    assertNull(storedBirthday(amy));
    // Removing the only dated birthday empties the main list.
    assertEquals(0, activity.mainList.getAdapter().getCount());

    shadowOf(activity).clickMenuItem(R.id.menu_maintain);
    idle();
    // Both contacts are now undated, and such a row's menu has a single item.
    assertEquals(1, contextMenu(activity.maintainList, 1).getListView().getCount());
  }

  @Test
  public void pickerButtonsWrapAndRepeatWhileHeld() {
    // December 1 sits at the top of the month range and the bottom of the day range. Month up
    // therefore wraps to 1, and day down wraps to 31, the last day of January.
    contacts.addContact("Dec", "0911000001", "1990-12-01", 0);
    main activity = launchMain();
    PeriodPickerDialog dialog = openPicker(activity.mainList, 0);
    PeriodPicker picker = (PeriodPicker) dialog.findViewById(R.id.periodPicker);
    press(dialog, R.id.month_period, R.id.increment);
    assertEquals(1, picker.getMonthPeriod());
    press(dialog, R.id.day_period, R.id.decrement);
    assertEquals(31, picker.getDayPeriod());
    View up = dialog.findViewById(R.id.year_period).findViewById(R.id.increment);
    // A long click starts the repeat. One second of looper time must step the year at least three
    // times past 1990.
    up.performLongClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    // Lifting the finger ends the repeat, so the second wait must leave the held year unchanged.
    touch(up, MotionEvent.ACTION_UP);
    int held = picker.getYearPeriod();
    assertTrue(String.valueOf(held), held > 1992);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    assertEquals(held, picker.getYearPeriod());
  }

  @Test
  public void rotatedPickerKeepsThePickedDate() {
    contacts.addContact("Amy", "0911000001", "1990-03-14", 0);
    main activity = launchMain();
    PeriodPickerDialog dialog = openPicker(activity.mainList, 0);
    press(dialog, R.id.month_period, R.id.increment);
    Parcel parcel = Parcel.obtain();
    // The state goes through a Parcel, as it would across a rotation. The class loader lets the
    // picker's own saved state be read back.
    dialog.onSaveInstanceState().writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
    saved.setClassLoader(PeriodPicker.class.getClassLoader());

    // A new dialog opened on 2000/1/1 must show the saved 1990/4/14 once restored.
    PeriodPickerDialog rotated = new PeriodPickerDialog(activity, null, 2000, 1, 1, false);
    rotated.show();
    rotated.onRestoreInstanceState(saved);
    PeriodPicker picker = (PeriodPicker) rotated.findViewById(R.id.periodPicker);
    assertEquals(1990, picker.getYearPeriod());
    assertEquals(4, picker.getMonthPeriod());
    assertEquals("1990/4/14", shadowOf(rotated).getTitle().toString());

    // The view hierarchy state, restored into a freshly inflated picker, brings back the field
    // texts too. The month comes back in two digits.
    SparseArray<Parcelable> views = new SparseArray<>();
    picker.saveHierarchyState(views);
    PeriodPicker restored = (PeriodPicker) LayoutInflater.from(activity).inflate(R.layout.period_picker_dialog, null);
    restored.restoreHierarchyState(views);
    assertEquals("1990", text(restored.findViewById(R.id.year_period), R.id.numberpicker_input));
    assertEquals("04", text(restored.findViewById(R.id.month_period), R.id.numberpicker_input));
  }

  private static PeriodPickerDialog openPicker(ListView list, int position) {
    // The click carries the row as the adapter lays it out; the dialog it opens is the latest
    // shown.
    list.performItemClick(row(list, position), position, position);
    return (PeriodPickerDialog) ShadowDialog.getLatestDialog();
  }

  private static AlertDialog contextMenu(ListView list, int position) {
    // getChildAt counts visible rows, which match positions only while the list sits at its top.
    list.showContextMenuForChild(list.getChildAt(position));
    idle();
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  /**
   * A short tap: a touch down and up on the named button inside the named picker.
   */
  private static void press(Dialog dialog, int picker, int button) {
    View view = dialog.findViewById(picker).findViewById(button);
    touch(view, MotionEvent.ACTION_DOWN);
    touch(view, MotionEvent.ACTION_UP);
  }

  private static void touch(View view, int action) {
    long now = SystemClock.uptimeMillis();
    // Down time and event time are the same moment, and the touch lands at point 1,1 of the view.
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
  }

  private String storedBirthday(long contactId) {
    // Only the contact's Event rows are read. The first start date is returned, or null when none
    // is left, as after a remove.
    Cursor cursor = app.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
        new String[] { Event.START_DATE }, "mimetype = ? AND contact_id = ?",
        new String[] { Event.CONTENT_ITEM_TYPE, String.valueOf(contactId) }, null);
    String date = cursor.moveToFirst() ? cursor.getString(0) : null;
    cursor.close();
    return date;
  }
}
