/*
 * Builds one row of the main birthday list from a Birthday in the items list held by
 * BirthdayBaseAdapter. Each call reuses or inflates the item layout and formats the birthday with
 * the configured date pattern. It then fills in the days until the next birthday, the age and the
 * zodiac name, and binds the photo badge to the contact. The row's tag is set to the Birthday so
 * that main's context menu can read the chosen contact back.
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
 * The BirthdayListAdapter class<br/> class for recycle main ListView items
 *
 */
public final class BirthdayListAdapter extends BirthdayBaseAdapter {
  /**
   * Constructor
   *
   * @param context the Context
   * @param localContactsList the local contacts list
   * @param dateFormat the date formatter
   */
  public BirthdayListAdapter(
      Context context,
      List localContactsList,
      String dateFormat) {
    super(context, localContactsList, dateFormat);
  }

  /** {@inheritDoc} */
  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    Birthday cp = (Birthday) this.items.get(position);
    // A recycled row is refilled in place, and every field below is overwritten, so no text from
    // an earlier contact remains.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(this.context);
      convertView = inflater.inflate(R.layout.item,
          parent, false);
    }

    TextView text;
    text = (TextView) convertView.findViewById(R.id.name);
    text.setText(cp.displayName);
    text = (TextView) convertView.findViewById(R.id.birthday);
    // A display date of five characters or fewer has no year and is read as MM/dd.
    Date thisBirthday = DateUtils.parseDate(cp.getDisplayDate(),
        cp.getDisplayDate().length() <= 5 ? "MM/dd" : "yyyy/MM/dd");
    text.setText(DateUtils.formatDate(thisBirthday, this.dateFormat));

    // Days until the next birthday. A result of 0 means today.
    long diff = DateUtils.getDaysToNextBirthday(thisBirthday);
    text = (TextView) convertView.findViewById(R.id.upcoming);

    // Today is shown in red; other rows get black, which also resets a red color left on a
    // recycled row.
    if (diff == 0) {
      text.setText(R.string.widget_today_birthday);
      text.setTextColor(Color.RED);
    } else {
      // A count of 1 uses the singular string; any other count, such as 3, fills the plural string
      // with that number.
      text.setText(String.format(diff == 1 ? this.context.getString(R.string.upcoming_date_1)
                                                              : this.context.getString(R.string.upcoming_date), diff));
      text.setTextColor(Color.BLACK);
    }

    int age = cp.getAge();
    text = (TextView) convertView.findViewById(R.id.age);
    // Year-less dates carry age -1 and show "??"; an age of 0 is shown as 0 in this list.
    text.setText(String.format(this.context.getString(R.string.age), (age < 0 ? "??" : age)));

    text = (TextView) convertView.findViewById(R.id.astro);
    // The astro value is a 1-based number string, so "1" picks array index 0; a non-numeric value
    // throws NumberFormatException.
    text.setText(this.context.getResources()
                                 .getStringArray(R.array.astro)[Integer.parseInt(cp.getAstro()) - 1]);

    // The holder only carries the badge for this call; the Birthday, not the holder, becomes the
    // row tag.
    ContactViewHolder holder = new ContactViewHolder();
    holder.titleView = (TextView) convertView.findViewById(R.id.name);
    holder.photoBadge = (QuickContactBadge) convertView.findViewById(R.id.badge);
    holder.photoBadge.setImageBitmap(cp.photo);
    holder.contactInfo = cp;
    holder.photoBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(
        Long.parseLong(holder.contactInfo.contactId),
        holder.contactInfo.getLookupKey()));
    convertView.setTag(cp);
    return convertView;
  }
}
