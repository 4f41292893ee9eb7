/*
 * Rows live in an in-memory SQLite database, as the helper gets no file name, so they are lost
 * with this provider, unlike the system's, which keeps them on disk.
 */
package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Stand-in for the system's contacts provider, which Robolectric lacks; tests and the start
 * register it under ContactsContract.AUTHORITY, as the system would. Over SQLite it keeps raw
 * contacts (one contact each) and their data rows, and serves the contacts, phones and data
 * queries and the raw contact and data inserts that the app makes.
 */
public class ContactsProvider extends ContentProvider {

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        helper = new SQLiteOpenHelper(context, null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " account_name TEXT, account_type TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER,"
                        + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
                db.execSQL("CREATE VIEW data_view AS SELECT _id, raw_contact_id, raw_contact_id AS contact_id,"
                        + " mimetype, data1, data2, data3 FROM data");
                db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT d.data1 FROM data d"
                        + " WHERE d.raw_contact_id = r._id AND d.mimetype = '"
                        + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE
                        + "') AS display_name FROM raw_contacts r");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
            return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
        }
        if (uri.equals(Phone.CONTENT_URI)) {
            selection = DatabaseUtils.concatenateWhere(selection, ContactsContract.Data.MIMETYPE + "=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{Phone.CONTENT_ITEM_TYPE});
        }
        return db.query("data_view", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = uri.equals(ContactsContract.RawContacts.CONTENT_URI) ? "raw_contacts" : "data";
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table, "_id", values));
    }

    /**
     * Null for every URI, unlike the system provider's contact MIME types.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Deletes nothing and returns 0, unlike the system provider; update does likewise.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
