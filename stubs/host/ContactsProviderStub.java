/*
 * Answers the app's contact URIs from an in-memory SQLite database whose views join each Data row
 * to its contact and add has_phone_number to contacts; addContact fills it directly.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * lacks. The queries, inserts, updates and deletes that the app makes run for real on an SQLite
 * database with the columns they name: Data, Data by id (the photo), Phone and Contacts.
 */
public class ContactsProviderStub extends ContentProvider {
    private static final int DATA = 1;
    private static final int DATA_ID = 2;
    private static final int PHONES = 3;
    private static final int CONTACTS = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/#", DATA_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
                + " lookup TEXT, photo_id INTEGER, last_time_contacted INTEGER)");
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                + " contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data15 BLOB)");
        // A Data row carries its contact's columns, as the real provider's Data view does.
        db.execSQL("CREATE VIEW data_view AS SELECT data.*, display_name, lookup, photo_id,"
                + " last_time_contacted FROM data JOIN contacts ON data.contact_id = contacts._id");
        db.execSQL("CREATE VIEW contacts_view AS SELECT contacts.*, EXISTS (SELECT 1 FROM data"
                + " WHERE data.contact_id = contacts._id AND mimetype = '" + Phone.CONTENT_ITEM_TYPE
                + "') AS has_phone_number FROM contacts");
        return true;
    }

    /**
     * Adds a contact as the phone's own apps would: a contact, its raw contact, a phone row and,
     * when birthday (as stored, "yyyy-MM-dd" or "--MM-dd") is not empty, a birthday event row.
     *
     * @return the contact id
     */
    public long addContact(String name, String phone, String birthday, long lastContacted) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("lookup", name);
        values.put("last_time_contacted", lastContacted);
        long contactId = db.insert("contacts", null, values);
        values = new ContentValues();
        values.put("contact_id", contactId);
        long rawContactId = db.insert("raw_contacts", null, values);
        if (!phone.isEmpty()) {
            insertData(rawContactId, Phone.CONTENT_ITEM_TYPE, phone, Phone.TYPE_MOBILE);
        }
        if (!birthday.isEmpty()) {
            insertData(rawContactId, Event.CONTENT_ITEM_TYPE, birthday, Event.TYPE_BIRTHDAY);
        }
        return contactId;
    }

    /** Inserts a Data row of the given kind, value (Phone.NUMBER or Event.START_DATE) and type. */
    private void insertData(long rawContactId, String mimetype, String value, int type) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DATA1, value);
        values.put(ContactsContract.Data.DATA2, type);
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        insert(ContactsContract.Data.CONTENT_URI, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        switch (MATCHER.match(uri)) {
            case DATA:
                return db.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
            case DATA_ID:
                return db.query("data_view", projection, "_id = ?",
                        new String[] { uri.getLastPathSegment() }, null, null, null);
            case PHONES:
                return db.query("data_view", projection, where("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'",
                        selection), selectionArgs, null, null, sortOrder);
            case CONTACTS:
                return db.query("contacts_view", projection, selection, selectionArgs, null, null, sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkData(uri);
        // A new Data row joins the contact of its raw contact.
        Cursor raw = db.rawQuery("SELECT contact_id FROM raw_contacts WHERE _id = ?",
                new String[] { values.getAsString(ContactsContract.Data.RAW_CONTACT_ID) });
        if (!raw.moveToFirst()) {
            raw.close();
            throw new IllegalArgumentException("No raw contact " + values);
        }
        ContentValues row = new ContentValues(values);
        row.put("contact_id", raw.getLong(0));
        raw.close();
        return ContentUris.withAppendedId(uri, db.insert("data", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkData(uri);
        return db.update("data", values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkData(uri);
        return db.delete("data", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // getType gives null for every URI in this stub, unlike the real contacts provider, which
        // returns a MIME type for the URIs it serves.
        return null;
    }

    private static void checkData(Uri uri) {
        if (MATCHER.match(uri) != DATA) {
            throw new IllegalArgumentException("Unsupported URI " + uri);
        }
    }

    private static String where(String fixed, String selection) {
        return selection == null ? fixed : fixed + " AND (" + selection + ")";
    }
}
