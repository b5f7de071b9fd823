/*
 * Lists today's birthdays with its own BaseAdapter rather than BirthdayBaseAdapter. The
 * constructor loads the list once from BirthdayContacts, so new data needs a new adapter. getView
 * builds each row the same way ContactListAdapter does, but takes its strings and resources from
 * the ShowToday object instead of the Context. getItem and getItemId both return the position, not
 * the Birthday.
 */
package tw.ixmenix.happybirthday;

import android.content.Context;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tw.ixmenix.reminder.BirthdayContacts;
import tw.ixmenix.reminder.DateUtils;

/** An adapter for ListView to display local contacts' birthday.
 *
 */
final class ShowTodayAdapter extends BaseAdapter {

  /**
   * Source of the strings and resources used for every row.
   */
  final ShowToday today;

  /**
   * Replaced in the constructor by the loaded list, whose entries are cast to Birthday in getView.
   */
  private List items = new ArrayList();
  private Context context;


  /**
   * An adapter for ListView to display local contacts' birthday.
   *
   * @param context the Context
   */
  public ShowTodayAdapter(ShowToday today, Context context) {
    super();
    this.today = today;
    this.context = context;
    // Loaded only here; getCount and getView both read this list.
    this.items = BirthdayContacts.getTodayBirthdays(context);
  }

  /** @see android.widget.Adapter#getCount() */
  public int getCount() {
    return items.size();
  }

  /** @see android.widget.Adapter#getItem() */
  public Object getItem(int i) {
    // Returns the position itself, so callers get an index and not the Birthday.
    return i;
  }

  /** @see android.widget.Adapter#getItemId() */
  public long getItemId(int i) {
    return i;
  }

  /** {@inheritDoc} */
  public View getView(int position, View convertView, ViewGroup parent) {
    Birthday cp = (Birthday) items.get(position);
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(this.context);
      convertView = inflater.inflate(R.layout.show_today_item,
          parent, false);
    }

    TextView text;
    text = (TextView) convertView.findViewById(R.id.name);
    text.setText(cp.displayName);

    text = (TextView) convertView.findViewById(R.id.birthday);
    String date = cp.getDisplayDate();
    // Shown as stored, without the configured date format.
    text.setText(date);

    // Same date reading and day count as the main list: MM/dd has no year, and 0 is today.
    Date thisBirthday = DateUtils.parseDate(cp.getDisplayDate(),
        cp.getDisplayDate().length() <= 5 ? "MM/dd" : "yyyy/MM/dd");
    long diff = DateUtils.getDaysToNextBirthday(thisBirthday);
    text = (TextView) convertView.findViewById(R.id.upcoming);
    if (diff == 0) {
      // On the birthday the countdown is replaced by the last-contact text; an empty value means
      // no recorded contact.
      if (DateUtils.isNullOrEmpty(cp.getLastContacted())) {
        text.setText(today.getString(R.string.last_time_contacted_no));
      } else {
        // getDaysBetween compares the stored last-contact date; 0 selects the today string, and
        // any other count fills the days string.
        int day = DateUtils.getDaysBetween(
            DateUtils.parseDate(cp.getLastContacted(), "yyyy/MM/dd"));
        text.setText(day == 0 ? today.getString(R.string.last_time_contacted_today)
            : String.format(today.getString(R.string.last_time_contacted_days), day));
      }
      text.setTextColor(Color.RED);
    } else {
      text.setText(String.format(diff == 1 ? today.getString(R.string.upcoming_date_1)
          : today.getString(R.string.upcoming_date), diff));
      // White also clears a red color left on a recycled row.
      text.setTextColor(Color.WHITE);
    }

    // Set age
    int age = cp.getAge();
    text = (TextView) convertView.findViewById(R.id.age);
    // Ages of 0 or less, including the -1 of year-less dates, show "??".
    text.setText(String.format(today.getString(R.string.age), (age <= 0 ? "??" : age)));

    // Set astro
    text = (TextView) convertView.findViewById(R.id.astro);
    // getAstro holds a 1-based number, so it is lowered by one to index the array.
    text.setText(today.getResources().getStringArray(R.array.astro)[Integer.parseInt(cp.getAstro()) -
                                                                   1]);

    ContactViewHolder holder = new ContactViewHolder();
    holder.titleView = (TextView) convertView.findViewById(R.id.name);
    holder.photoBadge = (QuickContactBadge) convertView.findViewById(R.id.badge);
    holder.photoBadge.setImageBitmap(cp.photo);
    holder.contactInfo = cp;
    holder.photoBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(
        Long.parseLong(holder.contactInfo.contactId),
        holder.contactInfo.getLookupKey()));
    return convertView;
  }
}
