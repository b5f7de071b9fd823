/*
 * Holds one contact's birthday for the list adapters and normalizes its date. setDate reduces the
 * stored date to y-M-d or M-d form and derives the age and zodiac value from it. getDisplayDate
 * turns that form back into a slash form, which the adapters parse by its length. The constructor
 * converts the last-contacted time into a yyyy/MM/dd string, and the adapters read the photo and
 * id fields directly.
 */
package tw.ixmenix.happybirthday;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import tw.ixmenix.reminder.DateUtils;

public final class Birthday {
  public Bitmap photo;

  public String rawContactId;
  public String contactId;
  public String displayName;
  private String phoneNumber;
  private String lookupKey;

  private String date; // y-M-d or M-d
  private String astro;
  private int age;
  private String lastContacted;

  public Birthday(String rawContactId,String contactId,String displayName,
      String phoneNumber, String lookupKey, String date, String lastContacted) {
    super();
    this.rawContactId = rawContactId;
    this.contactId = contactId;
    this.displayName = displayName;
    this.phoneNumber = phoneNumber;
    this.lookupKey = lookupKey;
    // setDate runs before lastContacted is set; a null date throws NullPointerException at its
    // first replaceAll.
    setDate(date);
    this.lastContacted ="";
    // An empty value or "0" means no recorded contact and leaves lastContacted empty; any other
    // value must be epoch milliseconds, or parseLong throws NumberFormatException.
    if(!DateUtils.isNullOrEmpty(lastContacted) && !lastContacted.equals("0"))
    {
      Calendar now = Calendar.getInstance();
      now.setTimeInMillis(Long.parseLong(lastContacted));
      this.lastContacted = DateUtils.formatDate( now.getTime(), "yyyy/MM/dd");
    }
  }

  public final String getDisplayDate() {
    // After setDate the stored date never holds a slash, so this branch reformats it. Ten or more
    // characters are read as yyyy-MM-dd and shown as yyyy/MM/dd; five to nine are read as MM-dd
    // and shown as MM/dd. Shorter or empty dates come back unchanged.
    if (!DateUtils.isNullOrEmpty(this.date) && this.date.indexOf("/") < 0) {
      if (this.date.length() >= 10) {
        return DateUtils.parseAndFormatDate(this.date.substring(0, 10), "yyyy-MM-dd", "yyyy/MM/dd");
      } else if (this.date.length() >= 5) {
        return DateUtils.parseAndFormatDate(this.date.substring(0, 5), "MM-dd", "MM/dd");
      }
    }
    return this.date;
  }

  public final void setDate(String date) {
    // Slashes become dashes and the "--" prefix of a year-less date is dropped, so "--MM-dd"
    // becomes "MM-dd"; a time suffix after "T" is cut off below.
    this.date = date.replaceAll("/", "-").replaceAll("--", "");
    if (this.date.toUpperCase().indexOf("T") >= 0) {
      this.date = this.date.split("T")[0];
    }
    // An empty date leaves age and astro at their previous values, which are 0 and null on a new
    // object.
    if (!DateUtils.isNullOrEmpty(this.date)) {
      this.age = -1;
      this.astro = "";
      if (!DateUtils.isNullOrEmpty(this.date)) {
        if (this.date.length() == 10) {
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
          String birthYear = sdf.format(DateUtils.parseDate(this.date, "yyyy-MM-dd"));
          String currentYear = sdf.format(Calendar.getInstance().getTime());
          // Age counts only calendar years, so it goes up at the start of the year and not on the
          // birthday. Year-less dates keep age -1, which the adapters show as "??".
          this.age = Integer.parseInt(currentYear) - Integer.parseInt(birthYear);
          this.astro = DateUtils.getZodiacSign(DateUtils.parseDate(this.date, "yyyy-MM-dd"));
        } else {
          this.astro = DateUtils.getZodiacSign(DateUtils.parseDate(this.date, "MM-dd"));
        }
      }
    }
  }


  public final int getAge() {
    return age;
  }

  public final String getAstro() {
    return astro;
  }

  public final String getLookupKey() {
    return lookupKey;
  }

  public final String getLastContacted() {
    return lastContacted;
  }
}
