package tw.ixmenix.happybirthday;

import android.support.v4.view.ViewPager.OnPageChangeListener;

/** The PageChangeListener Class
 * Listener for listen when the main viewPager have changed
 *
 */
public interface PageChangeListener extends OnPageChangeListener {
}
