package tw.ixmenix.happybirthday;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The BirthdayBaseAdapter class<br/> common part of the adapters that list Birthday items
 *
 */
public abstract class BirthdayBaseAdapter extends BaseAdapter {
  /** context */
  protected final Context context;
  /** Birthday items */
  protected final List items;
  /** date format of the shown dates */
  protected final String dateFormat;

  /**
   * Constructor
   *
   * @param context the Context
   * @param items the Birthday items
   * @param dateFormat the date formatter
   */
  public BirthdayBaseAdapter(Context context, List items, String dateFormat) {
    super();
    this.context = context;
    this.items = items;
    this.dateFormat = dateFormat;
  }

  /** @see android.widget.Adapter#getCount() */
  public int getCount() {
    return items.size();
  }

  /** @see android.widget.Adapter#getItem() */
  public Object getItem(int i) {
    // The position is returned, not the Birthday.
    return i;
  }

  /** @see android.widget.Adapter#getItemId() */
  public long getItemId(int i) {
    return i;
  }
}
