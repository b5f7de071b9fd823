/*
 * A plain holder of public fields for one contact row: title view, contact badge, a 128-character
 * name buffer, and its Birthday.
 */
package tw.ixmenix.happybirthday;

import android.database.CharArrayBuffer;
import android.widget.QuickContactBadge;
import android.widget.TextView;

public final class ContactViewHolder {
    public TextView titleView;
    public QuickContactBadge photoBadge;
    public CharArrayBuffer nameBuffer = new CharArrayBuffer(128);
    public Birthday contactInfo;
}
