/*
 * Opens a PeriodPickerDialog for the contact tapped in the all-contacts list and stores its
 * Birthday as main's selectedBirthday for the callback to save into. The date is parsed from the
 * contact's display date with or without a year. When the contact has none, main's current date is
 * used. The result goes to an EditableBirthdayDatePickCallback.
 */
package tw.ixmenix.happybirthday;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;
import java.util.Date;

import tw.ixmenix.reminder.DateUtils;
import tw.ixmenix.widget.PeriodPickerDialog;

final class EditableBirthdayItemClickListener implements AdapterView.OnItemClickListener
{
	final main mainActivity;

	EditableBirthdayItemClickListener(main mainActivity)
	{
		this.mainActivity = mainActivity;
	}

	/**
	 * Opens a date picker for the birthday of the clicked contact.
	 */
	@Override
	public final void onItemClick(AdapterView<?> adapter, View view,
					final int position, long id)
	{
		this.mainActivity.selectedBirthday = (Birthday) view.getTag();
		int year = this.mainActivity.currentYear;
		int month = this.mainActivity.currentMonth;
		int day = this.mainActivity.currentDay;
		final String birthdayDate = this.mainActivity.selectedBirthday.getDisplayDate();
		// Unlike BirthdayItemClickListener, this starts true, so a contact with no date opens the
		// picker on the current date with the year shown.
		boolean hasYear = true;
		
		// Date pieces
		if (!DateUtils.isNullOrEmpty(birthdayDate))
		{
			// Three slash parts ("1990/05/17") are parsed with the year. Two parts ("05/17") give
			// year -1, and the picker is told to hide the year.
			hasYear = birthdayDate.split("/").length == 3;
			if (hasYear)
			{
				Date birthday = DateUtils.parseDate(birthdayDate, "yyyy/MM/dd");
				Calendar c = Calendar.getInstance();
				c.setTime(birthday);
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				// Calendar months are zero-based, so month + 1 below turns May's 4 into the
				// picker's 5.
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			else
			{
				Date birthday = DateUtils.parseDate(birthdayDate, "MM/dd");
				Calendar c = Calendar.getInstance();
				c.setTime(birthday);
				year = -1;
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				
			}
		}
		
		// The callback keeps this listener so it can reach main's context and selectedBirthday
		// once a date is picked.
		new PeriodPickerDialog(this.mainActivity.context,
						new EditableBirthdayDatePickCallback(this), year,
						month + 1, day, !hasYear).show();
	}
}
