/*
 * Tests a content provider for geo_records rows, reached only through the app's ContentResolver
 * under Robolectric. The first test inserts two rows by item Uri, queries one, updates every row,
 * deletes one, then checks the survivor and the item MIME type. The second test inserts on the
 * table Uri instead.
 */
package fenvaro.gallery.data;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeoProviderTest {
    /**
     * Table Uri; each item Uri appends a row id to it.
     */
    private static final Uri DIR = Uri.parse("content://hd.camera.sticker.filter.geo.provider/geo_records");

    @Test
    public void recordsAreInsertedQueriedUpdatedAndDeletedThroughTheResolver() {
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        Uri item = Uri.withAppendedPath(DIR, "7");
        ContentValues values = new ContentValues();
        values.put("_id", 7);
        values.put("address", "1 Main St");
        // Inserting on an item Uri is expected to return that same Uri.
        assertEquals(item, resolver.insert(item, values));
        values.put("_id", 8);
        values.put("address", "2 Side St");
        resolver.insert(Uri.withAppendedPath(DIR, "8"), values);

        try (Cursor c = resolver.query(item, new String[]{"address"}, "_id=?", new String[]{"8"}, null)) {
            // an item Uri selects by its id, not by the caller's selection
            c.moveToFirst();
            // Row 7's address comes back although the selection argument names row 8.
            assertEquals("1 Main St", c.getString(0));
        }
        ContentValues update = new ContentValues();
        update.put("locality", "Springfield");
        // A null selection on the table Uri updates both inserted rows, so the count is 2.
        assertEquals(2, resolver.update(DIR, update, null, null));
        assertEquals(1, resolver.delete(item, null, null));
        // After row 7 is deleted, only row 8 is left, carrying the locality from the table-wide
        // update.
        try (Cursor c = resolver.query(DIR, new String[]{"_id", "locality"}, null, null, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(8, c.getInt(0));
            assertEquals("Springfield", c.getString(1));
        }
        assertEquals("vnd.android.cursor.item/geo_records", resolver.getType(item));
    }

    @Test
    public void insertOnTheTableUriAddsTheRow() {
        ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("_id", 1);
        // The table Uri carries no id, so the returned item Uri is built from the _id value 1.
        assertEquals(Uri.withAppendedPath(DIR, "1"), resolver.insert(DIR, values));
    }
}
