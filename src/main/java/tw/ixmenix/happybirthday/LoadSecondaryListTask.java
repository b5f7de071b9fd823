/*
 * Builds a MaintainListAdapter of all contacts in the background and sets it on main's
 * maintainList. A progress dialog covers the load. Unlike the other list tasks, it shows no
 * empty-list message.
 */
package tw.ixmenix.happybirthday;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import tw.ixmenix.reminder.BirthdayContacts;

final class LoadSecondaryListTask extends AsyncTask<Void, Void, Object>
{
	final main mainActivity;
	ProgressDialog progressDialog;
	
	public LoadSecondaryListTask(main mainActivity, Context context, String title, String body)
	{
		this.mainActivity = mainActivity;
		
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
		// Load all contacts.
		return new MaintainListAdapter
		(
			this.mainActivity.getApplicationContext(),
			BirthdayContacts.getAllContacts(this.mainActivity.getApplicationContext()),
			this.mainActivity.dateFormat
		);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// The cast matches the adapter type built in doInBackground.
		this.mainActivity.maintainList.setAdapter((MaintainListAdapter) result);
		this.progressDialog.dismiss();
	}
}
