/*
 * Handles a tap on a list row by storing the row's Birthday as main's selectedBirthday. It then
 * opens a PeriodPickerDialog seeded with that birthday's date, or with main's current date when
 * the contact has none. The chosen date goes to a BirthdayDatePickCallback, which saves it to
 * selectedBirthday, so that field is set first.
 */
package tw.ixmenix.happybirthday;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;
import java.util.Date;

import tw.ixmenix.reminder.DateUtils;
import tw.ixmenix.widget.PeriodPickerDialog;

final class BirthdayItemClickListener implements AdapterView.OnItemClickListener
{
	final main mainActivity;

	BirthdayItemClickListener(main mainActivity)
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
		// The row view's tag must hold a Birthday, or this cast throws.
		this.mainActivity.selectedBirthday = (Birthday) view.getTag();
		int year = this.mainActivity.currentYear;
		int month = this.mainActivity.currentMonth;
		int day = this.mainActivity.currentDay;
		final String birthdayDate = this.mainActivity.selectedBirthday.getDisplayDate();
		// Starts false, so a contact with no date opens the picker on the current date with the
		// year hidden (!hasYear is passed as the hide flag).
		boolean hasYear = false;
		
		// Date pieces
		if (!DateUtils.isNullOrEmpty(birthdayDate))
		{
			// "1990/05/17" splits into three parts and is parsed with its year. "05/17" splits
			// into two parts and takes the no-year branch.
			hasYear = birthdayDate.split("/").length == 3;
			if (hasYear)
			{
				Date birthday = DateUtils.parseDate(birthdayDate, "yyyy/MM/dd");
				Calendar c = Calendar.getInstance();
				c.setTime(birthday);
				year = c.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so May gives 4 here and month + 1 hands 5 to the
				// picker.
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			else
			{
				Date birthday = DateUtils.parseDate(birthdayDate, "MM/dd");
				Calendar c = Calendar.getInstance();
				c.setTime(birthday);
				// Without a stored year, year is set to -1 and the picker is told to hide it.
				year = -1;
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
		}
		
		// Then show the dialog
		new PeriodPickerDialog(this.mainActivity.context,
						new BirthdayDatePickCallback(this), year, month + 1, day,
						!hasYear).show();
	}
}
