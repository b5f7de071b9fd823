/*
 * Supplies main's three page views to the ViewPager and their titles to the indicator. Each page
 * object is the View itself, so instantiateItem adds that view and isViewFromObject compares by
 * identity. No state is saved or restored, and the update callbacks do nothing.
 */
package tw.ixmenix.happybirthday;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * The MainPagerAdapter class<br/> adapter for view pager main content
 *
 */
public final class MainPagerAdapter extends PagerAdapter implements TitleProvider {
  List pages;

  /** Constructor
   * @param aPages page views
   */
  public MainPagerAdapter(List aPages) {
    pages = aPages;
  }

  /** {@inheritDoc} */
  @Override
  public final String getTitle(int position) {
    // Titles come from main's static array, which onCreate replaces with the resource array;
    // position must lie within its length.
    return main.indicatorTitles[position];
  }

  /** {@inheritDoc} */
  @Override
  public final void destroyItem(View collection, int position, Object view) {
    ((ViewPager) collection).removeView((View) pages.get(position));
  }

  /** {@inheritDoc} */
  @Override
  public final void finishUpdate(View container) {
    return;
  }

  /** {@inheritDoc} */
  @Override
  public final int getCount() {
    return pages.size();
  }

  /** {@inheritDoc} */
  @Override
  public final Object instantiateItem(View collection, int position) {
    ((ViewPager) collection).addView((View) pages.get(position), 0);
    // Returning the view itself as the key lets isViewFromObject match it by reference.
    return pages.get(position);
  }

  /** {@inheritDoc} */
  @Override
  public final boolean isViewFromObject(View view, Object obj) {
    return view == obj;
  }

  /** {@inheritDoc} */
  @Override
  public final void restoreState(Parcelable restoreState, ClassLoader loader) {
    return;
  }

  /** {@inheritDoc} */
  @Override
  public final Parcelable saveState() {
    return null;
  }

  /** {@inheritDoc} */
  @Override
  public final void startUpdate(View container) {
    return;
  }
}
