/*
 * Checks two content providers through the application's ContentResolver: the bookmarks table
 * reached by Constants.bookmarksAuthority and the synced table at WeaveColumns.CONTENT_URI. For
 * each provider the test inserts a row, reads it back through the id the insert returned, updates
 * it by _id and deletes it. The steps run in that order because each one depends on the row the
 * earlier step created.
 */
package com.privaria.project.browser.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.privaria.project.browser.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Both bookmark providers, reached by authority through the manifest, store and return rows. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksProvidersTest {

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Returns the title of the row with this _id, or null when no row matches; try-with-resources
     * closes the cursor either way.
     */
    private String title(Uri uri, long id) {
        try (Cursor c = cr.query(uri, new String[] {"title"}, "_id = ?", new String[] {String.valueOf(id)}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Insert, query, update and delete on each provider's bookmarks table; each has its own rows. */
    @Test
    public void providersStoreReturnUpdateAndDeleteRows() {
        Uri bookmarks = Uri.parse("content://" + Constants.bookmarksAuthority + "/bookmarks");
        ContentValues v = new ContentValues();
        v.put("title", "Example");
        v.put("url", "http://example.org/");
        v.put("bookmark", 1);
        // The insert returns the new row's URI, and parseId takes the numeric id from its end for
        // the later queries and updates.
        long id = ContentUris.parseId(cr.insert(bookmarks, v));
        try (Cursor c = cr.query(ContentUris.withAppendedId(bookmarks, id), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("http://example.org/", c.getString(c.getColumnIndexOrThrow("url")));
        }
        v.put("title", "Renamed");
        assertEquals(1, cr.update(bookmarks, v, "_id = ?", new String[] {String.valueOf(id)}));
        assertEquals("Renamed", title(bookmarks, id));
        // The directory URI of the bookmarks table reports this MIME type.
        assertEquals("vnd.android.cursor.dir/vnd.vee.weave", cr.getType(bookmarks));

        ContentValues w = new ContentValues();
        w.put(WeaveColumns.TITLE, "Folder");
        w.put(WeaveColumns.WEAVE_ID, "abc");
        w.put(WeaveColumns.FOLDER, 1);
        Uri row = cr.insert(WeaveColumns.CONTENT_URI, w);
        // The returned URI is CONTENT_URI with the new id appended, so removing the id yields
        // CONTENT_URI again.
        assertEquals(WeaveColumns.CONTENT_URI, ContentUris.removeId(row));
        long weaveId = ContentUris.parseId(row);
        w.put(WeaveColumns.TITLE, "Synced");
        assertEquals(1, cr.update(WeaveColumns.CONTENT_URI, w, "_id = ?", new String[] {String.valueOf(weaveId)}));
        try (Cursor c = cr.query(row, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Synced", c.getString(c.getColumnIndexOrThrow(WeaveColumns.TITLE)));
            assertEquals(1, c.getInt(c.getColumnIndexOrThrow(WeaveColumns.FOLDER)));
        }
        // A delete with no selection removes every synced row; a count of exactly one shows that
        // the earlier bookmarks insert did not land in this table.
        assertEquals(1, cr.delete(WeaveColumns.CONTENT_URI, null, null));
        assertEquals(1, cr.delete(bookmarks, "_id = ?", new String[] {String.valueOf(id)}));
        // With the only bookmark deleted, a query with no selection finds no rows.
        try (Cursor c = cr.query(bookmarks, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
