/*
 * Reads and writes birthday events in the Android contacts provider and turns matching rows into
 * Birthday objects that carry a phone number and a scaled avatar. The query methods build SQL
 * selections on the Data table. These match a stored start date in either the year-less "--MM-dd"
 * form or a form with a year, and compare only month and day with today's "MM-dd" string from
 * DateUtils. Each matching row goes through readContact, which reads the row's columns and runs
 * extra queries for the first phone number and the photo blob. When there is no photo, it falls
 * back to a bundled default picture. Lists that start from today run a second query from 01-01
 * through yesterday, so birthdays already past this year come after the rest. saveBirthday builds
 * the stored and display strings from picked date parts, then either inserts a new birthday row or
 * updates the contact's existing ones.
 */
package tw.ixmenix.reminder;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

import tw.ixmenix.happybirthday.Birthday;
import tw.ixmenix.happybirthday.R;

/**
 * Has no fields; every method is static and gets the resolver it needs from the Context or its
 * arguments.
 */
public final class BirthdayContacts
{
	/**
	 * 取得當日壽星。
	 * Context cxt 指定的 Context 。
	 * 
	 * @return List<Birthday>
	 */
	public static List<Birthday> getTodayBirthdays(Context cxt)
	{
		List<Birthday> birthdays = new ArrayList<Birthday>();

		// The default picture is decoded once per call and shared by every Birthday in the list
		// that has no photo of its own.
		Bitmap bmpPhoto = BitmapFactory.decodeResource(cxt.getResources(), R.drawable.ic_contact_picture);

		ContentResolver resolver = cxt.getContentResolver();
		// SQLite substr is 1-based: "--05-12" gives "05-12" through substr(date, 3, 7) and
		// "1990-05-12" through substr(date, 6, 5), which leaves out any time part. Each form is read
		// only by its own branch.
		String today = DateUtils.formatToday("MM-dd");
		String whereName = " And (" + ContactsContract.CommonDataKinds.Event.START_DATE + " Like '--%' And substr("
				+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 3, 7) = '" + today + "' Or "
				+ ContactsContract.CommonDataKinds.Event.START_DATE + " Not Like '--%' And substr("
				+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 6, 5) = '" + today + "')";

		// Sorts by the whole stored string, year included, unlike the month-day sort key used by
		// the list methods below.
		String orderBy = String.format("%s", ContactsContract.CommonDataKinds.Event.START_DATE);

		// The base selection keeps only birthday Event rows, and whereName narrows them by month
		// and day; the loop below still re-checks each row through DateUtils.
		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, // 目標
				null, // uri投影
				ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' And "
						+ ContactsContract.CommonDataKinds.Event.TYPE + "='" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
						+ "'"
						// 條件，ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY 正好等於 3
						+ whereName, // 查詢條件
				null, // 查詢條件參數
				orderBy); // 排序

		while (cursor.moveToNext())
		{
			String contactEventDate = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Event.START_DATE));
			// Cuts any time part so the value fits the "yyyy-MM-dd" pattern; shorter strings, such as
			// the year-less "--MM-dd", are passed on unchanged and parsed with their own pattern.
			if (!DateUtils.isNullOrEmpty(contactEventDate) && contactEventDate.length() >= 10)
			{
				contactEventDate = contactEventDate.substring(0, 10);
			}

			/* 正負「每年」經過的天數只要是零，表示今天就是壽星。 */
			int dateDiff = DateUtils.getDaysUntilThisYear(DateUtils.parseDate(contactEventDate,
					contactEventDate.startsWith("--") ? "--MM-dd" : "yyyy-MM-dd"));
			// dateDiff is an absolute day count, so zero only when month and day equal today.
			if (dateDiff == 0)
			{
				// Avatars in this list are 72 by 72 pixels; readContact reads the cursor's current
				// row, so it has to run before the next moveToNext.
				Birthday current = readContact(resolver, cursor, 72, 72, bmpPhoto);
				birthdays.add(current);
			}
		}

		cursor.close();

		// The list is empty when no contact has a birthday today.
		return birthdays;
	}

	/**
	 * 從資料庫讀取聯絡人資料。
	 */
	private static Birthday readContact(ContentResolver resolver, Cursor cursor, int avatar_width, int avatar_height, Bitmap default_image)
	{
		// Every column is read from the caller's current row; getColumnIndexOrThrow throws if a
		// column is absent, so the cursor must come from a Data query with a null projection.
		String rawContactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));
		String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID));
		String lookupKey = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.LOOKUP_KEY));
		String photoId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Event.PHOTO_ID));
		String contactName = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.DISPLAY_NAME));
		String eventDate = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Event.START_DATE));
		String lastContacted = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.LAST_TIME_CONTACTED));

		String phoneNumber = "";
		String phoneWhere = ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='"
				+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' And " + ContactsContract.Data.CONTACT_ID + " = '"
				+ contactId + "'";
		// No sort order is given, so the provider decides which phone row comes first.
		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, // 目標
				null, // uri投影
				phoneWhere, // 查詢條件
				null, // 查詢條件參數
				null // 排序
		);
		// Only the first phone row is used; a contact with no phone row keeps the empty string.
		if (phoneCursor.moveToFirst())
		{
			phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
		}

		phoneCursor.close();

		Birthday curBirthday = new Birthday(rawContactId, contactId, contactName, phoneNumber, lookupKey, eventDate, lastContacted);

		Bitmap avatar = null;
		// photoId is used as the _id of a Data row holding the photo blob; a null id skips the
		// lookup and leaves the default image.
		if (photoId != null)
		{
			Cursor photoCursor = resolver.query(
					ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Integer.parseInt(photoId)),
					new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);

			byte[] imageByteArray = null;

			if (photoCursor.moveToFirst())
			{
				imageByteArray = photoCursor.getBlob(0);
			}

			photoCursor.close();

			// If there is no row or the blob is null, avatar stays null and the default picture is
			// used instead.
			if (imageByteArray != null)
			{
				Bitmap bmpTmp = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
				// The photo is scaled to exactly avatar_width by avatar_height with filtering,
				// whatever its original aspect ratio.
				avatar = Bitmap.createScaledBitmap(bmpTmp, avatar_width, avatar_height, true);
			}
		}

		// photo is set after construction, so callers always get either the scaled photo or the
		// shared default.
		curBirthday.photo = (avatar != null) ? avatar : default_image;

		return curBirthday;
	}

	/**
	 * 儲存自訂的生日日期。
	 * Context cxt 指定的 Context 。
	 * Birthday birthday 指定的 Birthday 。
	 * String selYear 指定的年份。
	 * String selMonth 指定的月份。
	 * String selDay 指定的日期。
	 * boolean isYearChecked 指定是否省略年份。
	 */
	public static void saveBirthday(Context cxt, Birthday birthday, String selYear, String selMonth, String selDay, boolean isYearChecked)
	{
		ContentResolver resolver = cxt.getContentResolver();

		// Pads single digits so stored dates keep two-digit fields, e.g. month "5" becomes "05";
		// the substr positions in the query methods depend on this.
		if (selMonth.length() < 2)
		{
			selMonth = "0" + selMonth;
		}

		if (selDay.length() < 2)
		{
			selDay = "0" + selDay;
		}

		// isYearChecked true means the year is left out: month 5 and day 12 give "--05-12",
		// otherwise with year 1990 they give "1990-05-12".
		String enteredDate = (isYearChecked) ? "--" : selYear + "-";
		enteredDate += (selMonth + "-" + selDay);

		// The display form uses slashes, such as "05/12" without the year or "1990/05/12" with it.
		String displayDate = (isYearChecked) ? "" : selYear + "/";
		displayDate += (selMonth + "/" + selDay);

		// Prints both forms to standard output, e.g. "--05-12, 05/12".
		System.out.println(enteredDate + ", " + displayDate);

		ContentValues values = new ContentValues();

		// An empty display date on the Birthday is taken to mean the contact has no birthday row
		// yet, so a new row is inserted; otherwise the existing rows are updated.
		if (DateUtils.isNullOrEmpty(birthday.getDisplayDate()))
		{
			// 如果不存在，則新建一筆。
			values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
			values.put(ContactsContract.CommonDataKinds.Event.TYPE, ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY);
			values.put(ContactsContract.CommonDataKinds.Event.START_DATE, enteredDate);
			// The new Data row is attached to the contact's raw contact id.
			values.put(ContactsContract.Data.RAW_CONTACT_ID, birthday.rawContactId);
			resolver.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		else
		{
			// 如果已存在，就更新。
			values.put(ContactsContract.CommonDataKinds.Event.START_DATE, enteredDate);
			// Matches every birthday Event row of the contact id, so a contact with several such
			// rows gets the same date on all of them.
			String where = ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' And "
					+ ContactsContract.CommonDataKinds.Event.TYPE + "='" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
					+ "'" + " And " + ContactsContract.Data.CONTACT_ID + " = ?";
			resolver.update(ContactsContract.Data.CONTENT_URI, values, where, new String[] { birthday.contactId });
		}

		// The in-memory Birthday gets the slash form, not the dash form written to the provider.
		birthday.setDate(displayDate);
	}

	/**
	 * 取得從今天起依日期排列的所有壽星，今年已過的排在最後。
	 * Context cxt 指定的 Context 。
	 * 
	 * @return List<Birthday>
	 */
	public static List<Birthday> getBirthdaysFromToday(Context cxt)
	{
		List<Birthday> birthdays = new ArrayList<Birthday>();

		Bitmap bmpPhoto = BitmapFactory.decodeResource(cxt.getResources(), R.drawable.ic_contact_picture);

		// On 05-12, today is "05-12" and yesterday is "05-11". The two ranges, 05-12 to 12-31 and
		// 01-01 to 05-11, then cover the year without overlap.
		String today = DateUtils.formatToday("MM-dd");
		String yesterday = DateUtils.formatDate(DateUtils.getDateAfterDays(-1), "MM-dd");

		ContentResolver resolver = cxt.getContentResolver();
		// Matches both stored forms, each branch only its own: "--MM-dd" through substr(date, 3, 7)
		// and "yyyy-MM-dd" through substr(date, 6, 10). The order reads month and day the same way.
		String whereName = " And (" + ContactsContract.CommonDataKinds.Event.START_DATE + " Like '--%' And substr("
				+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 3, 7) Between '" + today + "' And '12-31' Or "
				+ ContactsContract.CommonDataKinds.Event.START_DATE + " Not Like '--%' And substr("
				+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 6, 10) Between '" + today + "' And '12-31')";

		// The sort key is the same month-day substring the selection uses, so rows are ordered by
		// month and day regardless of year; "%%" leaves a literal "%" for Like.
		String orderBy = String.format("Case When %1$s Like '--%%' Then substr(%1$s, 3, 7) Else substr(%1$s, 6, 10) End",
				ContactsContract.CommonDataKinds.Event.START_DATE);

		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, // 目標
				null, // uri投影
				ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' And "
						+ ContactsContract.CommonDataKinds.Event.TYPE + "='" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
						+ "'"
						// 條件，ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY 正好等於 3
						+ whereName, // 查詢條件
				null, // 查詢條件參數
				orderBy); // 排序

		// Every row of the first range is kept, in month-day order.
		while (cursor.moveToNext())
		{
			Birthday current = readContact(resolver, cursor, 72, 72, bmpPhoto);
			birthdays.add(current);
		}

		cursor.close();

		// 一月一日時，上面的查詢已涵蓋整年。
		if (!today.equals("01-01"))
		{
			// On 01-01 yesterday would be "12-31", so this range would list every birthday a
			// second time.
			whereName = " And (" + ContactsContract.CommonDataKinds.Event.START_DATE + " Like '--%' And substr("
					+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 3, 7) Between '01-01' And '" + yesterday + "' Or "
					+ ContactsContract.CommonDataKinds.Event.START_DATE + " Not Like '--%' And substr("
					+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 6, 10) Between '01-01' And '" + yesterday + "')";
			// Rows from this query are appended after the first query's rows, so birthdays already
			// past this year end the list.
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, // 目標
					null, // uri投影
					ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' And "
							+ ContactsContract.CommonDataKinds.Event.TYPE + "='" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
							+ "'"
							// 條件，ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY 正好等於 3
							+ whereName, // 查詢條件
					null, // 查詢條件參數
					orderBy); // 排序

			while (cursor.moveToNext())
			{
				Birthday current = readContact(resolver, cursor, 72, 72, bmpPhoto);
				birthdays.add(current);
			}

			cursor.close();
		}

		return birthdays;
	}

	/**
	 * 取得最近的生日名單。
	 * Context cxt 指定的 Context 。
	 * 
	 * @return List<Birthday>
	 */
	public static List<Birthday> getNextBirthdays(Context cxt)
	{
		List<Birthday> birthdays = new ArrayList<Birthday>();

		Bitmap bmpPhoto = BitmapFactory.decodeResource(cxt.getResources(), R.drawable.ic_contact_picture);

		String today = DateUtils.formatToday("MM-dd");
		String yesterday = DateUtils.formatDate(DateUtils.getDateAfterDays(-1), "MM-dd");

		ContentResolver resolver = cxt.getContentResolver();
		// Same today-to-year-end selection as getBirthdaysFromToday.
		String whereName = " And (" + ContactsContract.CommonDataKinds.Event.START_DATE + " Like '--%' And substr("
				+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 3, 7) Between '" + today + "' And '12-31' Or "
				+ ContactsContract.CommonDataKinds.Event.START_DATE + " Not Like '--%' And substr("
				+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 6, 10) Between '" + today + "' And '12-31')";

		String orderBy = String.format("Case When %1$s Like '--%%' Then substr(%1$s, 3, 7) Else substr(%1$s, 6, 10) End",
				ContactsContract.CommonDataKinds.Event.START_DATE);

		Cursor cursor = resolver.query(ContactsContract.Data.CONTENT_URI, // 目標
				null, // uri投影
				ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' And "
						+ ContactsContract.CommonDataKinds.Event.TYPE + "='" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
						+ "'" + whereName, // 查詢條件
				null, // 查詢條件參數
				orderBy); // 排序

		// Both queries count down this limit, so at most four rows are kept in all.
		int keepCount = 4;

		// 最多顯示四筆資料
		while (cursor.moveToNext() && keepCount > 0)
		{
			// Avatars here are 40 by 40 pixels, smaller than in the other lists.
			Birthday curBirthday = readContact(resolver, cursor, 40, 40, bmpPhoto);
			birthdays.add(curBirthday);
			keepCount--;
		}

		cursor.close();

		// 一月一日時，上面的查詢已涵蓋整年。
		if (keepCount > 0 && !today.equals("01-01"))
		{
			// Runs only while slots remain. For example, if three rows came from today through
			// 12-31, one slot is left for the earliest birthday from 01-01 on.
			whereName = " And (" + ContactsContract.CommonDataKinds.Event.START_DATE + " Like '--%' And substr("
					+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 3, 7) Between '01-01' And '" + yesterday + "' Or "
					+ ContactsContract.CommonDataKinds.Event.START_DATE + " Not Like '--%' And substr("
					+ ContactsContract.CommonDataKinds.Event.START_DATE + ", 6, 10) Between '01-01' And '" + yesterday + "')";
			cursor = resolver.query(ContactsContract.Data.CONTENT_URI, // 目標
					null, // uri投影
					ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' And "
							+ ContactsContract.CommonDataKinds.Event.TYPE + "='" + ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
							+ "'" + whereName, // 查詢條件
					null, // 查詢條件參數
					orderBy); // 排序

			// Stops as soon as the shared limit reaches zero, even if this cursor has more rows.
			while (cursor.moveToNext() && keepCount > 0)
			{
				Birthday curBirthday = readContact(resolver, cursor, 40, 40, bmpPhoto);
				birthdays.add(curBirthday);
				keepCount--;
			}

			cursor.close();
		}

		return birthdays;
	}

	/**
	 * 取得所有通訊錄聯絡人。
	 * Context cxt 指定的 Context 。
	 * 
	 * @return List<Birthday>
	 */
	public static List<Birthday> getAllContacts(Context cxt)
	{
		List<Birthday> contacts = new ArrayList<Birthday>();

		Bitmap bmpPhoto = BitmapFactory.decodeResource(cxt.getResources(), R.drawable.ic_contact_picture);

		ContentResolver resolver = cxt.getContentResolver();
		// Queries the Contacts table rather than Data, with no selection or sort, and then looks
		// up each contact's details separately.
		Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, // 目標
				null, // uri投影
				null, // 查詢條件
				null, // 查詢條件參數
				null // 排序
		);

		while (cursor.moveToNext())
		{
			String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

			// HAS_PHONE_NUMBER is read as a string and parsed; contacts with zero are left out of
			// the result entirely.
			int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
			if (hasPhoneNumber > 0)
			{
				/* 先找找看有沒有生日資料 */
				boolean alreadyHasBirthday = false;
				// Here the contact id is passed as a selection argument instead of being quoted
				// into the string.
				Cursor eventCursor = resolver.query(ContactsContract.Data.CONTENT_URI, // 目標
						null, // uri投影
						ContactsContract.Data.MIMETYPE + "='" + ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE + "' And "
								+ ContactsContract.CommonDataKinds.Event.TYPE + "='"
								+ ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY + "'" + " And "
								+ ContactsContract.Data.CONTACT_ID + " = ?", // 查詢條件
						new String[] { contactId }, // 查詢條件參數
						null); // 排序

				// Only the first birthday row becomes a Birthday, so each contact yields at most
				// one entry.
				if (eventCursor.moveToNext())
				{
					alreadyHasBirthday = true;
					Birthday birthday = readContact(resolver, eventCursor, 72, 72, bmpPhoto);
					contacts.add(birthday);
				}

				eventCursor.close();

				/* 如果沒有，則從聯絡人資料建立一筆沒有生日日期的資料 */
				if (!alreadyHasBirthday)
				{
					// These columns come from the Contacts cursor; its _id serves as the contact
					// id for the phone query and for the Birthday.
					String contactRowId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data._ID));
					String lookupKey = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Data.LOOKUP_KEY));
					String photoId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Event.PHOTO_ID));
					String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
					String lastContacted = cursor.getString(cursor
							.getColumnIndexOrThrow(ContactsContract.Data.LAST_TIME_CONTACTED));

					String phoneWhere = ContactsContract.CommonDataKinds.Phone.MIMETYPE + "='"
							+ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' And "
							+ ContactsContract.Data.CONTACT_ID + " = '" + contactRowId + "'";
					Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, // 目標
							null, // uri投影
							phoneWhere, // 查詢條件
							null, // 查詢條件參數
							null // 排序
					);

					Birthday curBirthday = null;
					if (phoneCursor.moveToFirst())
					{
						String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// The raw contact id comes from the first phone row of the contact.
						String rawContactId = phoneCursor.getString(phoneCursor
								.getColumnIndexOrThrow(ContactsContract.Data.RAW_CONTACT_ID));

						// An empty date marks the entry as a contact without a stored birthday.
						curBirthday = new Birthday(rawContactId, contactRowId, contactName, phoneNumber, lookupKey, "",
								lastContacted);

						Bitmap avatar = null;
						// This is the same photo lookup as readContact, fixed at 72 by 72 pixels.
						if (photoId != null)
						{
							Cursor photoCursor = resolver.query(
									ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, Integer.parseInt(photoId)),
									new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null, null);

							byte[] imageByteArray = null;

							if (photoCursor.moveToFirst())
							{
								imageByteArray = photoCursor.getBlob(0);
							}

							photoCursor.close();

							if (imageByteArray != null)
							{
								Bitmap bmpTmp = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
								avatar = Bitmap.createScaledBitmap(bmpTmp, 72, 72, true);
							}
						}

						curBirthday.photo = (avatar != null) ? avatar : bmpPhoto;
					}

					phoneCursor.close();

					// A contact whose phone query returns no row adds nothing, even though
					// HAS_PHONE_NUMBER was above zero.
					if (curBirthday != null)
						contacts.add(curBirthday);
				}
			}
		}

		cursor.close();

		// The result mixes entries that have a birthday with entries that have an empty date, in
		// the order of the Contacts cursor.
		return contacts;
	}
}
