/*
 * Saves the date picked for main's selectedBirthday, then chooses what to reload from main's
 * currentPage, which MainPageChangeListener keeps up to date. Page 1 reloads the upcoming list and
 * page 2 reloads all contacts. Each case marks the other pages for reload when they are next
 * selected.
 */
package tw.ixmenix.happybirthday;

import tw.ixmenix.reminder.BirthdayContacts;
import tw.ixmenix.widget.PeriodChangeListener;

final class MainDatePickCallback implements PeriodChangeListener
{
	final main mainActivity;

	MainDatePickCallback(main mainActivity)
	{
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onPeriodChanged(int year, int month, int day,
					boolean hiddenYear)
	{
		BirthdayContacts.saveBirthday(this.mainActivity.context,
						this.mainActivity.selectedBirthday, year + "", month + "", day
										+ "", hiddenYear);
		// Only the list on the visible page is reloaded; the other pages are marked stale.
		switch (this.mainActivity.currentPage)
		{
			// Page 1's flag is cleared because its list reloads now. Pages 0 and 2 will reload on
			// their next selection.
			case 1 :
				// Update and reload the list.
				new LoadBirthdayListTask(this.mainActivity,
								this.mainActivity.context, this.mainActivity
												.getString(R.string.progress_loading_title),
								this.mainActivity
												.getString(R.string.progress_reloading_content))
												.execute();
				this.mainActivity.tabEnabled[0] = true;
				this.mainActivity.tabEnabled[1] = false;
				this.mainActivity.tabEnabled[2] = true;
				break;
			// Page 2 mirrors page 1: the all-contacts list reloads now, and pages 0 and 1 are
			// flagged. On any other page, including 0, the date is saved but nothing reloads and
			// no flag changes.
			case 2 :
				// Update and reload the list.
				new LoadSecondaryListTask(this.mainActivity,
								this.mainActivity.context, this.mainActivity
												.getString(R.string.progress_loading_title),
								this.mainActivity
												.getString(R.string.progress_reloading_content))
												.execute();
				this.mainActivity.tabEnabled[0] = true;
				this.mainActivity.tabEnabled[1] = true;
				this.mainActivity.tabEnabled[2] = false;
				break;
		}
	}
}
