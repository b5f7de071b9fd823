package tw.ixmenix.happybirthday;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import java.util.List;

import tw.ixmenix.reminder.DateUtils;

/**
 * The MaintainListAdapter class<br/> class for recycle maintain ListView items
 */
public final class MaintainListAdapter extends BirthdayBaseAdapter {
  /**
   * Constructor
   *
   * @param context the Context
   * @param localContactsList the local contacts list
   * @param dateFormat the date formatter
   */
  public MaintainListAdapter(
      Context context,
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
      convertView = inflater.inflate(R.layout.show_today_item,
          parent, false);
    }

    TextView text;
    text = (TextView) convertView.findViewById(R.id.name);
    text.setText(cp.displayName);
    text = (TextView) convertView.findViewById(R.id.birthday);
    String date = cp.getDisplayDate();
    // An empty display date shows blank instead of being parsed; one of five characters or fewer
    // has no year and is read as MM/dd.
    text.setText(DateUtils.isNullOrEmpty(date) ? "" : DateUtils.formatDate(
        DateUtils.parseDate(date, date.length() <= 5 ? "MM/dd" : "yyyy/MM/dd"), this.dateFormat));

    text = (TextView) convertView.findViewById(R.id.upcoming);
    // The maintain row shows only the name and date. These fields are cleared so no text from the
    // layout or a reused row remains.
    text.setText("");

    text = (TextView) convertView.findViewById(R.id.age);
    text.setText("");

    text = (TextView) convertView.findViewById(R.id.astro);
    text.setText("");

    ContactViewHolder holder = new ContactViewHolder();
    holder.titleView = (TextView) convertView.findViewById(R.id.name);
    holder.photoBadge = (QuickContactBadge) convertView.findViewById(R.id.badge);
    holder.photoBadge.setImageBitmap(cp.photo);
    holder.contactInfo = cp;
    // contactId must parse as a long to build the lookup URI.
    holder.photoBadge.assignContactUri(ContactsContract.Contacts.getLookupUri(
        Long.parseLong(holder.contactInfo.contactId),
        holder.contactInfo.getLookupKey()));
    // The tag is the Birthday, which main reads back from the context-menu target.
    convertView.setTag(cp);
    return convertView;
  }
}
