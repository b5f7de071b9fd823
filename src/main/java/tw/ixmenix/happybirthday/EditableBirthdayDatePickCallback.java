/*
 * Saves the date picked for a contact from the all-contacts list and reloads that list in the
 * background. Pages 0 and 1 are marked to reload when next selected. It reads main's context and
 * selectedBirthday through the EditableBirthdayItemClickListener that created it.
 */
package tw.ixmenix.happybirthday;

import tw.ixmenix.reminder.BirthdayContacts;
import tw.ixmenix.widget.PeriodChangeListener;

final class EditableBirthdayDatePickCallback implements PeriodChangeListener
{
	final EditableBirthdayItemClickListener itemListener;

	EditableBirthdayDatePickCallback(EditableBirthdayItemClickListener listener)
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
		// This task refreshes the page 2 list now, which is why tabEnabled[2] is cleared below
		// while pages 0 and 1 are set.
		new LoadSecondaryListTask(this.itemListener.mainActivity,
						this.itemListener.mainActivity.context, this.itemListener.mainActivity
										.getString(R.string.progress_loading_title),
						this.itemListener.mainActivity
										.getString(R.string.progress_reloading_content))
										.execute();
		
		this.itemListener.mainActivity.tabEnabled[0] = true;
		this.itemListener.mainActivity.tabEnabled[1] = true;
		this.itemListener.mainActivity.tabEnabled[2] = false;
	}
}
