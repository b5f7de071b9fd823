/*
 * Saves the date picked for a contact from the upcoming-birthdays list, then reloads that list in
 * the background and marks the other two pages for reload. It reaches main's context and
 * selectedBirthday through the BirthdayItemClickListener that created it, so that listener must
 * set selectedBirthday before the picker can report a date.
 */
package tw.ixmenix.happybirthday;

import tw.ixmenix.reminder.BirthdayContacts;
import tw.ixmenix.widget.PeriodChangeListener;

final class BirthdayDatePickCallback implements PeriodChangeListener
{
	final BirthdayItemClickListener itemListener;

	BirthdayDatePickCallback(BirthdayItemClickListener listener)
	{
		this.itemListener = listener;
	}

	@Override
	public final void onPeriodChanged(int year, int month, int day,
					boolean hiddenYear)
	{
		BirthdayContacts.saveBirthday(this.itemListener.mainActivity.context,
						this.itemListener.mainActivity.selectedBirthday,
						year + "", month + "", day + "", hiddenYear);

		// Update and reload the list.
		new LoadBirthdayListTask(this.itemListener.mainActivity,
						this.itemListener.mainActivity.context, this.itemListener.mainActivity
										.getString(R.string.progress_loading_title),
						this.itemListener.mainActivity
										.getString(R.string.progress_reloading_content))
										.execute();

		// The primary and secondary lists are out-dated.
		this.itemListener.mainActivity.tabEnabled[0] = true;
		// Page 1's flag is cleared because the reload started above refreshes that list now. Pages
		// 0 and 2 reload the next time MainPageChangeListener selects them.
		this.itemListener.mainActivity.tabEnabled[1] = false;
		this.itemListener.mainActivity.tabEnabled[2] = true;
	}
}
