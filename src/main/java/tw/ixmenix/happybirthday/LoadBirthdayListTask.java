/*
 * Builds a BirthdayListAdapter from the birthdays returned by getBirthdaysFromToday on a
 * background thread. On the UI thread it installs the adapter in main's mainList. An indeterminate
 * progress dialog is opened when the task is constructed and closed once the adapter is set.
 */
package tw.ixmenix.happybirthday;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import tw.ixmenix.reminder.BirthdayContacts;

final class LoadBirthdayListTask extends AsyncTask<Void, Void, Object>
{
	final main mainActivity;
	ProgressDialog progressDialog;
	
	public LoadBirthdayListTask(main mainActivity, Context context, String title, String body)
	{
		this.mainActivity = mainActivity;
		
		// The dialog opens in the constructor, before execute is called. Only onPostExecute
		// dismisses it.
		this.progressDialog = ProgressDialog.show
		(
			context,
			title,
			body,
			true
		);
	}
	
	@Override
	protected final Object doInBackground(Void... params)
	{
		// Load birthdays with future dates.
		return new BirthdayListAdapter
		(
			this.mainActivity.getApplicationContext(),
			BirthdayContacts.getBirthdaysFromToday(this.mainActivity.getApplicationContext()),
			this.mainActivity.dateFormat
		);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		this.mainActivity.mainList.setAdapter((BirthdayListAdapter) result);
		// With zero rows the page's no_msg view is shown. With any rows it is GONE and takes no
		// space.
		this.mainActivity.mainPage.findViewById(R.id.no_msg).setVisibility(this.mainActivity.mainList.getCount() <= 0 ? View.VISIBLE : View.GONE);
		
		this.progressDialog.dismiss();
	}
}
