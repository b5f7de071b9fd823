/*
 * Builds one row of the today list from a Birthday. It shows the display date as stored. On the
 * birthday itself it replaces the countdown with how many days ago the contact was last reached,
 * read from the yyyy/MM/dd string that Birthday keeps. Age and zodiac are filled in as in the main
 * list, and the badge is bound to the contact's lookup URI. No tag is set on the row.
 */
package tw.ixmenix.happybirthday;

import android.content.Context;
import android.graphics.Color;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import tw.ixmenix.reminder.DateUtils;

/**
 * The ContactListAdapter class<br/> class for recycle today ListView items
 *
 */
public final class ContactListAdapter extends BirthdayBaseAdapter {
  /**
   * Constructor
   *
   * @param context the Context
   * @param localContactsList the local contacts list
   * @param dateFormat the date formatter
   */
  public ContactListAdapter(Context context,
      List localContactsList,
      String dateFormat) {
    super(context, localContactsList, dateFormat);
  }

  /** {@inheritDoc} */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    Birthday cp = (Birthday) this.items.get(position);
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(this.context);
      convertView = inflater.inflate(R.layout.show_today_item, parent, false);
    }

    TextView text;
    text = (TextView) convertView.findViewById(R.id.name);
    text.setText(cp.displayName);
    text = (TextView) convertView.findViewById(R.id.birthday);
    String date = cp.getDisplayDate();
    // Unlike in the main list, the date is not reformatted with this.dateFormat.
    text.setText(date);
    // A display date of five characters or fewer has no year and is read as MM/dd. The day count
    // matches the other adapters: 0 is today.
    Date thisBirthday = DateUtils.parseDate(cp.getDisplayDate(),
        cp.getDisplayDate().length() <= 5 ? "MM/dd" : "yyyy/MM/dd");
    long diff = DateUtils.getDaysToNextBirthday(thisBirthday);
    text = (TextView) convertView.findViewById(R.id.upcoming);
    if (diff == 0) {
      String lastContactedString = cp.getLastContacted();
      // An empty string means the contact has no recorded contact time.
      if (DateUtils.isNullOrEmpty(lastContactedString)) {
        text.setText(this.context.getString(R.string.last_time_contacted_no));
      } else {
        // A day count of 0 selects the "today" string; any other count fills the days string.
        int day = DateUtils.getDaysBetween(
            DateUtils.parseDate(lastContactedString, "yyyy/MM/dd"));
        text.setText(day == 0 ? context.getString(R.string.last_time_contacted_today) :
            String.format(this.context.getString(R.string.last_time_contacted_days), day));
      }
      text.setTextColor(Color.RED);
    } else {
      text.setText(String.format(diff == 1 ? this.context.getString(R.string.upcoming_date_1) :
          this.context.getString(R.string.upcoming_date), diff));
      // White text also resets a red color left on a recycled row.
      text.setTextColor(Color.WHITE);
    }
    // set age
    int age = cp.getAge();
    text = (TextView) convertView.findViewById(R.id.age);
    // Any age of 0 or less, including the -1 of year-less dates, shows "??" in this list.
    text.setText(String.format(this.context.getString(R.string.age), (age <= 0 ? "??" : age)));
    // set astro
    text = (TextView) convertView.findViewById(R.id.astro);
    // The astro string is read as a 1-based index, so "1" selects entry 0 of the array.
    text.setText(this.context.getResources()
                                 .getStringArray(R.array.astro)[Integer.parseInt(cp.getAstro()) - 1]);
    ContactViewHolder holder = new ContactViewHolder();
    holder.titleView = (TextView) convertView.findViewById(R.id.name);
    holder.photoBadge = (QuickContactBadge) convertView.findViewById(R.id.badge);
    holder.photoBadge.setImageBitmap(cp.photo);
    holder.contactInfo = cp;
    // The lookup URI combines the numeric contact id with the lookup key; a non-numeric contactId
    // throws NumberFormatException.
    holder.photoBadge
    .assignContactUri(ContactsContract.Contacts
    .getLookupUri(Long.parseLong(holder.contactInfo.contactId),
          holder.contactInfo.getLookupKey()));
    return convertView;
  }
}
