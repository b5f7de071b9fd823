/*
 * Forwards ViewPager events to main's indicator. When a page is selected while its tabEnabled flag
 * is set, it reloads that page's list. The date callbacks set these flags to mark lists as out of
 * date, and each reload clears its own flag so later visits don't load again. currentPage is
 * recorded here for MainDatePickCallback.
 */
package tw.ixmenix.happybirthday;

import android.support.v4.view.ViewPager;

final class MainPageChangeListener implements ViewPager.OnPageChangeListener
{
	final main mainActivity;

	MainPageChangeListener(main mainActivity)
	{
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onPageScrollStateChanged(int state)
	{
		this.mainActivity.indicator.onPageScrollStateChanged(state);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels)
	{
		// The indicator slides its titles along with the pages.
		this.mainActivity.indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public final void onPageSelected(int page)
	{
		switch (page)
		{
			// Page 0 loads today's birthdays, page 1 birthdays from today on, and page 2 all
			// contacts.
			case 0 :
				if (this.mainActivity.tabEnabled[0])
				{
					new LoadPrimaryListTask(this.mainActivity,
									this.mainActivity.context, this.mainActivity
													.getString(R.string.progress_loading_title),
									this.mainActivity
													.getString(R.string.progress_loading_content))
													.execute();
					// Cleared as soon as the task starts, so leaving and returning to the page
					// during the load does not start a second one.
					this.mainActivity.tabEnabled[0] = false;
				}
				break;
			case 1 :
				if (this.mainActivity.tabEnabled[1])
				{
					new LoadBirthdayListTask(this.mainActivity,
									this.mainActivity.context, this.mainActivity
													.getString(R.string.progress_loading_title),
									this.mainActivity
													.getString(R.string.progress_loading_content))
													.execute();
					this.mainActivity.tabEnabled[1] = false;
				}
				break;
			case 2 :
				if (this.mainActivity.tabEnabled[2])
				{
					new LoadSecondaryListTask(this.mainActivity,
									this.mainActivity.context, this.mainActivity
													.getString(R.string.progress_loading_title),
									this.mainActivity
													.getString(R.string.progress_loading_content))
													.execute();
					this.mainActivity.tabEnabled[2] = false;
				}
				break;
		}
		// currentPage is written whether or not a reload ran. MainDatePickCallback reads it to
		// decide which list to reload.
		this.mainActivity.currentPage = page;

		// Pass the selected page on to the indicator.
		this.mainActivity.indicator.onPageSelected(this.mainActivity.currentPage);
	}
}
