/*
 * Runs the app's screen: a ViewPager of three pages (today, birthday list, maintain list) under a
 * title indicator. onCreate inflates the pages, styles the indicator, reads the date format
 * preference and starts the first load; page changes go to MainPageChangeListener. The main and
 * maintain lists share a context menu whose handler either opens a date picker or deletes the
 * contact's birthday and reloads the current page. currentPage, tabEnabled and selectedBirthday
 * are package-visible, and the listener and task objects are given this activity.
 */
package tw.ixmenix.happybirthday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tw.ixmenix.reminder.DateUtils;
import tw.ixmenix.widget.PeriodPickerDialog;

/**
 * The main class of whole app<br/> main viewPager for app
 *
 */
public class main extends Activity {

  /** indicator titles string array */
  public static String[] indicatorTitles = { "Today", "Happy Birthday", "Edit" };

  private ViewPager viewPager; /** viewPager */
  TitlePageIndicator indicator; /** indicator */
  private MainPagerAdapter pagerAdapter; /** pagerAdapter */
  private LayoutInflater inflater; /** inflater */
  private List pageViews; /** pageViews */

  Context context; /** context */

  View todayPage = null; /** todayPage */

  View mainPage = null; /** mainPage */
  ListView todayList; /** todayList */
  ListView mainList; /** mainList */
  /** year, month, day of current */
  int currentYear, currentMonth, currentDay;

  private View maintainPage = null; /** maintainPage */
  ListView maintainList; /** maintainList */

  private LayoutAnimationController listAnimation; /** listAnimation */

  /**
   * The contact that the context menu acts on, taken from the row's tag.
   */
  Birthday selectedBirthday = null; /** selectedBirthday */
  SharedPreferences preferences = null; /** preferences */
  /**
   * Replaced in onCreate by the stored preference; yyyy/MM/dd is its default.
   */
  String dateFormat = "yyyy/MM/dd"; /** dateFormat */

  /** current page pageIndex */
  int currentPage = 1;
  /** tabEnable */
  boolean[] tabEnabled = new boolean[] { true, false, true };

  /**
   * Context Menu item selected handler
   *
   * @param item MenuItem
   * @return boolean if item is selected
   */
  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    int id = item.getItemId();
    // The main and maintain list adapters store each row's Birthday as the row's tag.
    this.selectedBirthday = (Birthday) info.targetView.getTag();
    // Item id 0 edits the birthday and id 1 deletes it; the ids are the menu positions given in
    // onCreateContextMenu.
    if (id == 0) {
      // With no stored date, the picker starts at the date captured in onCreate, with a year.
      int y = currentYear;
      int m = currentMonth;
      int d = currentDay;
      boolean includeYear = true;
      String date = this.selectedBirthday.getDisplayDate();
      if (!DateUtils.isNullOrEmpty(date)) {
        // A yyyy/MM/dd display date splits into three parts and an MM/dd one into two, which tells
        // whether a year is present.
        includeYear = date.split("/").length == 3;
        if (includeYear) {
          Date b = DateUtils.parseDate(date, "yyyy/MM/dd");
          Calendar cal = Calendar.getInstance();
          cal.setTime(b);
          y = cal.get(Calendar.YEAR);
          m = cal.get(Calendar.MONTH);
          d = cal.get(Calendar.DAY_OF_MONTH);
        } else {
          // -1 marks a year-less birthday for the picker.
          y = -1;
          Date b = DateUtils.parseDate(date, "MM/dd");
          Calendar cal = Calendar.getInstance();
          cal.setTime(b);
          m = cal.get(Calendar.MONTH);
          d = cal.get(Calendar.DAY_OF_MONTH);
        }
      }

      // Calendar months run from 0 to 11, so one is added for the picker; the last argument is
      // true when the birthday has no year.
      PeriodPickerDialog dpd = new PeriodPickerDialog(this.context,
          new MainDatePickCallback(this), y, m + 1, d, !includeYear);
      dpd.show();
    } else if (id == 1) {
      // remove the birthday event of the selected contact
      this.context.getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
          "mimetype='vnd.android.cursor.item/contact_event' And data2='3'" + " And contact_id = ?",
          new String[] { this.selectedBirthday.contactId });

      // The rows deleted above have event type 3, which ContactsContract uses for birthdays. The
      // in-memory date is cleared to match, and an empty date leaves age and astro unchanged.
      this.selectedBirthday.setDate("");

      // Only the page the menu was opened from is reloaded; that page's tabEnabled flag becomes
      // false and the other two become true.
      switch (currentPage) {
        case 1:
          LoadBirthdayListTask loadBirthdayTask = new LoadBirthdayListTask(this,
              this.context,
              getString(R.string.progress_loading_title),
              getString(R.string.progress_reloading_content));
          loadBirthdayTask.execute();

          tabEnabled[0] = true;
          tabEnabled[1] = false;
          tabEnabled[2] = true;
          break;
        case 2:

          LoadSecondaryListTask loadSecondaryTask = new LoadSecondaryListTask(this,
              this.context,
              getString(R.string.progress_loading_title),
              getString(R.string.progress_reloading_content));
          loadSecondaryTask.execute();

          tabEnabled[0] = true;
          tabEnabled[1] = true;
          tabEnabled[2] = false;
          break;
      }
    }

    return true;
  }

  /**
   * activity on create handler
   *
   * @param savedInstanceState the Bundle
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.viewpager_layout);

    // Replaces the built-in English titles before the adapter or indicator reads them.
    indicatorTitles = getResources().getStringArray(R.array.indicator_title);
    pageViews = new ArrayList();
    inflater = getLayoutInflater();
    todayPage = inflater.inflate(R.layout.show_today, null);
    mainPage = inflater.inflate(R.layout.main, null);
    maintainPage = inflater.inflate(R.layout.maintain, null);
    pageViews.add(todayPage);
    pageViews.add(mainPage);
    pageViews.add(maintainPage);

    // The page order fixes the indices used elsewhere: 0 today, 1 main list, 2 maintain.
    pagerAdapter = new MainPagerAdapter(pageViews);
    viewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
    viewPager.setAdapter(pagerAdapter);

    indicator = (TitlePageIndicator) findViewById(R.id.indicator);
    indicator.setViewPager(viewPager);
    // Starts on the main list, matching the initial currentPage of 1.
    viewPager.setCurrentItem(currentPage);
    final float density = getResources().getDisplayMetrics().density;
    // indicator appearance
    indicator.setBackgroundColor(0x183C3C3C);
    indicator.resetColors();
    // Heights are given in pixels, so the dp values are scaled by screen density.
    indicator.setLineHeight(1.0f * density);
    indicator.setFooterIndicatorHeight(3.0f * density);
    indicator.setIndicatorStyle(IndicatorStyle.Underline);
    indicator.clearSelectedColor();
    indicator.disableBoldSelected();
    indicator.dimText();
    // Assigned before the load task below and the menu handlers use it.
    this.context = this;
    this.todayPage.findViewById(R.id.show_today_title).setVisibility(View.GONE);
    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    if (preferences != null) {
      // A missing preference keeps yyyy/MM/dd.
      dateFormat = preferences.getString("preference_config_basic_settings_date_format",
          "yyyy/MM/dd");
    }
    this.mainList = (ListView) mainPage.findViewById(R.id.contactsList);

    AnimationSet set = new AnimationSet(true);

    // Each row slides in over 200 ms, starting one own width to the left of its place.
    Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
        0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    animation.setDuration(200);
    set.addAnimation(animation);

    // A delay of 0.5 starts each next row after half the animation's duration.
    this.listAnimation = new LayoutAnimationController(set, 0.5f);
    mainList.setLayoutAnimation(listAnimation);
    registerForContextMenu(this.mainList);

    // Loads the main list at startup, with the loading rather than reloading text for progress.
    LoadBirthdayListTask loadBirthdayTask = new LoadBirthdayListTask(this,
        this.context,
        getString(R.string.progress_loading_title),
        getString(R.string.progress_loading_content));
    loadBirthdayTask.execute();
    mainList.setOnItemClickListener(new BirthdayItemClickListener(this));

    todayList = (ListView) todayPage.findViewById(R.id.contactsList);
    todayList.setLayoutAnimation(listAnimation);

    maintainList = (ListView) maintainPage.findViewById(R.id.contactsList);
    maintainList.setLayoutAnimation(listAnimation);
    // The today list is not registered, so only the main and maintain lists open a context menu.
    registerForContextMenu(maintainList);
    maintainList.setOnItemClickListener(new EditableBirthdayItemClickListener(this));

    // These fields give the date picker its default when a birthday has no date.
    Calendar cal = Calendar.getInstance();
    currentYear = cal.get(Calendar.YEAR);
    currentMonth = cal.get(Calendar.MONTH);
    currentDay = cal.get(Calendar.DAY_OF_MONTH);
    viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
  }

  /**
   * Context Menu item creaitng listener
   *
   * @param menu the ContextMenu
   * @param v the View
   * @param menuInfo the ContextMenuInfo
   */
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

    // All three lists share the contactsList id, so the page is told apart by currentPage.
    if (v.getId() == R.id.contactsList) {
      menu.setHeaderTitle(R.string.menu_select_title);
      String[] menuItems = getResources().getStringArray(R.array.context_menu);
      switch (this.currentPage) {
        case 1:
          for (int i = 0; i < menuItems.length; i++) {
            menu.add(Menu.NONE, i, i, menuItems[i]);
          }
          break;
        case 2:
          AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
          this.selectedBirthday = (Birthday) info.targetView.getTag();
          // On the maintain page, a contact without a birthday gets only the first item, id 0, so
          // a date can be set but there is nothing to delete.
          int itemCount = 1;
          if (!DateUtils.isNullOrEmpty(this.selectedBirthday.getDisplayDate())) {
            itemCount = menuItems.length;
          }
          for (int i = 0; i < itemCount; i++) {
            menu.add(Menu.NONE, i, i, menuItems[i]);
          }
          break;
      }
    }
  }

  /**
   * Creating menu handler
   *
   * @param menu the Menu
   * @return boolean if menu created
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu, menu);
    return true;
  }

  /**
   * Menu item selected handler
   *
   * @param item the MenuItem
   * @return boolean if item is selected
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean processed = true;

    // Handle item selection
    switch (item.getItemId()) {
      case R.id.menu_today_birthday:
        viewPager.setCurrentItem(0);
        break;
      case R.id.menu_maintain:
        viewPager.setCurrentItem(2);
        break;
      case R.id.menu_setting:
        Intent intent = new Intent();
        intent.setClass(this, HappyBirthdayConfig.class);
        // Settings open with request code 0.
        startActivityForResult(intent, 0);
        break;
      default:
        // Items not handled here fall through to the Activity default.
        processed = super.onOptionsItemSelected(item);
        break;
    }
    return processed;
  }
}
