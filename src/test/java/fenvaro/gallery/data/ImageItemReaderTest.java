/*
 * Checks ImageItem.CREATOR both as a cursor reader and as a Parcelable creator. The row helper
 * lays values out by the reader's own projection, so the same data fits the original column order
 * and a reversed copy. One test reads a rotated, trashed row. Another reads two cursors with
 * different column orders, resetting the reader in between. The last round-trips the timeline
 * fields through a Parcel.
 */
package fenvaro.gallery.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.MatrixCursor;
import android.os.Parcel;
import android.provider.MediaStore;

import fenvaro.gallery.data.structure.bean.ImageItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageItemReaderTest {
    private final ImageItem.CursorCreator reader = ImageItem.CREATOR;

    @Before
    public void reset() {
        reader.resetColumnIndices();
    }

    /**
     * Every column except DATE_EXPIRES must be in the projection, or indexOf returns -1 and the
     * array store throws; DATE_EXPIRES is filled only when present.
     */
    private static Object[] row(String[] projection, int id, int orientation, long expires) {
        List<String> cols = Arrays.asList(projection);
        Object[] values = new Object[projection.length];
        values[cols.indexOf(MediaStore.Images.Media._ID)] = id;
        values[cols.indexOf(MediaStore.Images.Media.DISPLAY_NAME)] = "IMG_" + id + ".jpg";
        values[cols.indexOf(MediaStore.Images.Media.MIME_TYPE)] = "image/jpeg";
        values[cols.indexOf(MediaStore.Images.Media.DATA)] = "/sdcard/DCIM/Camera/IMG_" + id + ".jpg";
        values[cols.indexOf(MediaStore.Images.Media.DATE_MODIFIED)] = 1700000000L;
        values[cols.indexOf(MediaStore.Images.Media.WIDTH)] = 4000;
        values[cols.indexOf(MediaStore.Images.Media.HEIGHT)] = 3000;
        values[cols.indexOf(MediaStore.Images.Media.ORIENTATION)] = orientation;
        values[cols.indexOf(MediaStore.MediaColumns.SIZE)] = 1234;
        int e = cols.indexOf(MediaStore.MediaColumns.DATE_EXPIRES);
        if (e >= 0) values[e] = expires;
        return values;
    }

    @Test
    public void rotatedRowsSwapTheirSizeAndTrashedRowsCarryTheirExpiry() {
        String[] projection = reader.getProjection();
        MatrixCursor cursor = new MatrixCursor(projection);
        cursor.addRow(row(projection, 5, 90, 1000L));
        cursor.moveToFirst();

        // The test passes true and expects isRecycled() and an expiry to be read.
        ImageItem item = reader.fromCursor(cursor, true);
        // Orientation 90 swaps the stored 4000x3000 size, giving width 3000 and height 4000.
        assertEquals(3000, item.getWidth());
        assertEquals(4000, item.getHeight());
        assertEquals("/sdcard/DCIM/Camera/IMG_5.jpg", item.getPath());
        assertTrue(item.isRecycled());
        assertEquals(1000, item.getDateExpires());
        // expiresTime is DATE_EXPIRES times 1000: 1000 gives 1,000,000.
        assertEquals(1000000L, item.expiresTime);
        // The local Uri is the external images content Uri with the id 5 appended.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("5").build(), item.getLocalUri());
    }

    @Test
    public void afterAResetACursorWithAnotherColumnOrderIsReadByItsOwnColumns() {
        String[] projection = reader.getProjection();
        MatrixCursor first = new MatrixCursor(projection);
        first.addRow(row(projection, 1, 0, 500L));
        first.moveToFirst();
        // This first read fixes the reader's column indices to the original order.
        reader.fromCursor(first, true);

        String[] reversed = projection.clone();
        // Arrays.asList is backed by the cloned array, so this reverses the clone in place and
        // leaves the projection as it was.
        java.util.Collections.reverse(Arrays.asList(reversed));
        MatrixCursor second = new MatrixCursor(reversed);
        second.addRow(row(reversed, 2, 180, 777L));
        second.moveToFirst();
        // The assertions below depend on this reset: indices cached from the first cursor would
        // point at the wrong columns of the reversed one.
        reader.resetColumnIndices();
        ImageItem item = reader.fromCursor(second, true);
        assertEquals(2, item.getId());
        // Orientation 180 leaves the size unswapped, so the width stays 4000.
        assertEquals(4000, item.getWidth());
        assertEquals(777, item.getDateExpires());
    }

    @Test
    public void aParceledItemKeepsItsTimelineGrouping() {
        ImageItem item = new ImageItem(3);
        item.mediaYear = "2024";
        item.mediaMonth = "06";
        item.mediaDay = "15";
        item.mediaTimelineMonth = "2024-06";
        Parcel parcel = Parcel.obtain();
        item.writeToParcel(parcel, 0);
        // The read must start from the beginning of the Parcel, where writeToParcel began.
        parcel.setDataPosition(0);
        ImageItem back = reader.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("2024", back.mediaYear);
        assertEquals("06", back.mediaMonth);
        assertEquals("15", back.mediaDay);
        assertEquals("2024-06", back.mediaTimelineMonth);
    }
}
