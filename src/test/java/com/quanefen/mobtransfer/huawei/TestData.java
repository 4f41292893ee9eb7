/*
 * Prepares a Robolectric phone for tests. It registers the real contacts and media providers,
 * inserts contacts and media rows through the application's resolver, grants permissions, reads
 * columns back, and waits for work posted from other threads. A provider must be registered before
 * contact, media or column use its authority, because those methods insert and query through
 * resolver().
 */
package com.quanefen.mobtransfer.huawei;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;

import com.android.providers.contacts.ContactsProvider;
import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

/** What a phone holds before a test: its contacts, pictures and videos, and granted permissions. */
public final class TestData {

    /**
     * Every insert and query in this class goes through the application's resolver.
     */
    public static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Granted on the application's shadow, so permission checks against the application treat them
     * as granted.
     */
    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** Registers the contacts provider, as the system would. */
    public static void contactsProvider() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /**
     * Creates one raw contact, then adds a name row, an optional nickname row and one row per
     * phone, all linked by its id. For example, contact("A", null, "1", "2") inserts one raw
     * contact and three data rows.
     */
    public static void contact(String name, String nickname, String... phones) {
        long id = ContentUris.parseId(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        data(id, StructuredName.CONTENT_ITEM_TYPE, name);
        if (nickname != null) {
            data(id, Nickname.CONTENT_ITEM_TYPE, nickname);
        }
        for (String phone : phones) {
            data(id, Phone.CONTENT_ITEM_TYPE, phone);
        }
    }

    private static void data(long rawContactId, String mimetype, String value) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        // DATA1 is the column that holds the display name, the nickname or the number for these
        // three kinds.
        values.put(ContactsContract.Data.DATA1, value);
        resolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    /** Registers the media provider, as the system would. */
    public static void mediaProvider() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** A picture or video file of size bytes in the media provider; returns its path. */
    public static String media(Uri collection, String folder, String name, int size) throws IOException {
        // The file lives at folder/name under external storage, and its parent folders are created
        // first.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        // Seeding with the size makes the contents repeatable, so two files of the same size get
        // the same bytes.
        new Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        ContentValues values = new ContentValues();
        // DATA holds the path that loadImages returns as filepath, and SIZE matches the number of
        // bytes actually written.
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.MediaColumns.SIZE, size);
        resolver().insert(collection, values);
        return file.getPath();
    }

    /** One column of every row that uri holds, in the column's order. */
    public static List<String> column(Uri uri, String column) {
        List<String> values = new ArrayList<>();
        // Rows are sorted by the requested column, and try-with-resources closes the cursor.
        try (Cursor cursor = resolver().query(uri, new String[]{column}, null, null, column)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(0));
            }
        }
        return values;
    }

    /** Idles the main looper until condition holds, for work that other threads post to it. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Runs at most 1000 rounds, each idling the main looper and then sleeping 5 ms, so a
        // condition that never holds gives up after at least 5 seconds.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Checks once more after the last round, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition.call());
    }
}
