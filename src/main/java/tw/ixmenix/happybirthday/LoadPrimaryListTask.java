/*
 * Loads today's birthdays into a ContactListAdapter off the UI thread, then sets it on main's
 * todayList. The no_msg view on todayPage is shown or hidden by the row count. A progress dialog
 * opened at construction covers the whole load.
 */
package tw.ixmenix.happybirthday;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import tw.ixmenix.reminder.BirthdayContacts;

final class LoadPrimaryListTask extends AsyncTask<Void, Void, Object>
{
	final main mainActivity;
	ProgressDialog progressDialog;

	public LoadPrimaryListTask(main mainActivity, Context context,
					String title, String body)
	{
		this.mainActivity = mainActivity;

		// The final true makes the dialog indeterminate, since the load reports no progress.
		this.progressDialog = ProgressDialog.show(context, title, body, true);
	}

	@Override
	protected final Object doInBackground(Void... params)
	{
		// Load today's birthdays.
		return new ContactListAdapter(this.mainActivity.getApplicationContext(),
						BirthdayContacts.getTodayBirthdays(this.mainActivity
										.getApplicationContext()), this.mainActivity.dateFormat);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		this.mainActivity.todayList.setAdapter((ContactListAdapter) result);
		// Zero rows shows no_msg. One or more rows hides it.
		this.mainActivity.todayPage.findViewById(R.id.no_msg).setVisibility(this.mainActivity.todayList
						.getCount() <= 0 ? View.VISIBLE : View.GONE);

		// The dialog is dismissed only after the adapter and message are in place.
		this.progressDialog.dismiss();

	}
}
