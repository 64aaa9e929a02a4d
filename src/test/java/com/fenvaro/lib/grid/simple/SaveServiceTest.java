/*
 * Binds SaveService locally and checks that its queued saves write image files, insert MediaStore
 * image rows with a micro thumbnail, report through SaveCallback, and limit the queue by size.
 * bind() builds the service, takes it from the LocalBinder and installs a callback that appends
 * each saved uri to saved and one line per event to events. awaitSaves() then polls until enough
 * onSaved calls have run on the main looper. A failed save still calls onSaved, with a null uri.
 */
package com.fenvaro.lib.grid.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.test.core.app.ApplicationProvider;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveServiceTest {
    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Callbacks in arrival order, as "saved <mime>" and "full <flag>", so a test can assert the
     * exact sequence.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The uri from each onSaved call, including null for a failed save.
     */
    private final List<Uri> saved = new ArrayList<>();

    /**
     * Robolectric's create() runs only onCreate; onBind is called directly to get the binder
     * without going through bindService.
     */
    private SaveService bind() {
        Intent intent = new Intent(context, SaveService.class);
        SaveService service = Robolectric.buildService(SaveService.class, intent).create().get();
        SaveService saver = ((SaveService.LocalBinder) service.onBind(intent)).getService();
        saver.setCallback(new SaveService.SaveCallback() {
            @Override
            public void onSaved(Uri uri, String mimeType) {
                saved.add(uri);
                events.add("saved " + mimeType);
            }

            @Override
            public void onQueueStateChanged(boolean queueFull) {
                events.add("full " + queueFull);
            }
        });
        return saver;
    }

    /**
     * Polls at most 600 rounds of 20 ms, about 12 seconds, idling the main looper each round so
     * callbacks posted there run; it stops once count saves are seen and fails if fewer arrived.
     */
    private void awaitSaves(int count) throws InterruptedException {
        for (int i = 0; i < 600 && saved.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, saved.size());
    }

    @Test
    public void savesTheBitmapWithItsMediaStoreRowAndThumbnail() throws Exception {
        File dir = context.getExternalFilesDir("grid");
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // getExternalFilesDir returns an existing folder, unlike the missing folder in the failure
        // test.
        bind().enqueueSave(bitmap, Bitmap.CompressFormat.JPEG, 90, dir.getPath(), context.getContentResolver());
        awaitSaves(1);
        assertEquals("[saved image/jpeg]", events.toString());

        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        // The name must be IMG_, eight digits, an underscore, six digits and the .jpg extension of
        // the chosen format.
        assertTrue(files[0].getName(), files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertEquals(80, BitmapFactory.decodeFile(files[0].getPath()).getWidth());

        ContentResolver resolver = context.getContentResolver();
        try (Cursor c = resolver.query(saved.get(0), new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(files[0].getPath(), c.getString(0));
            assertEquals("image/jpeg", c.getString(1));
            assertEquals(80, c.getInt(2));
            assertEquals(60, c.getInt(3));
        }
        // The image id is the last segment of the returned content uri; the thumbnail row points
        // back to it through IMAGE_ID.
        long id = Long.parseLong(saved.get(0).getLastPathSegment());
        try (Cursor c = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.KIND, MediaStore.Images.Thumbnails.WIDTH}, MediaStore.Images.Thumbnails.IMAGE_ID + "=?",
                new String[] {String.valueOf(id)}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(MediaStore.Images.Thumbnails.MICRO_KIND, c.getInt(1));
            // The micro thumbnail row is 50 wide and its decoded bitmap is 50 high.
            assertEquals(50, c.getInt(2));
            Uri thumb = Uri.withAppendedPath(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, c.getString(0));
            assertEquals(50, BitmapFactory.decodeStream(resolver.openInputStream(thumb)).getHeight());
        }
        // the thumbnail is no image of its own
        try (Cursor c = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
    }

    @Test
    public void aFullQueueTurnsSavesAwayUntilTheBytesAreWritten() throws Exception {
        File dir = context.getExternalFilesDir("grid");
        SaveService saver = bind();
        // 2400 x 2200 x 4 bytes is just over the 20 MB the queue holds
        saver.enqueueSave(Bitmap.createBitmap(2400, 2200, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG, 100, dir.getPath(),
                context.getContentResolver());
        // This tiny bitmap arrives while the large one still fills the queue, so it is turned
        // away: only one save is reported and only one file is written.
        saver.enqueueSave(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG, 100, dir.getPath(),
                context.getContentResolver());
        awaitSaves(1);
        // The full flag is raised by the first enqueue, then the save completes, then the flag is
        // cleared once its bytes are written.
        assertEquals("[full true, saved image/png, full false]", events.toString());
        assertEquals(1, dir.listFiles().length);
        assertTrue(dir.listFiles()[0].getName().endsWith(".png"));

        // With the queue empty again, a new save goes through without raising the full flag, so
        // the last event is its "saved" line.
        saver.enqueueSave(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG, 100, dir.getPath(),
                context.getContentResolver());
        awaitSaves(2);
        assertFalse(events.get(events.size() - 1).startsWith("full"));
    }

    @Test
    public void twoSavesInOneSecondKeepBothFiles() throws Exception {
        File dir = context.getExternalFilesDir("grid");
        SaveService saver = bind();
        // Two saves are queued back to back, and both must end up as separate files.
        for (int i = 0; i < 2; i++) {
            saver.enqueueSave(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, 90, dir.getPath(),
                    context.getContentResolver());
        }
        awaitSaves(2);
        assertEquals(2, dir.listFiles().length);
    }

    @Test
    public void aSaveIntoAMissingFolderIsReportedAsFailedWithoutARow() throws Exception {
        // The "gone" subfolder is never created, so writing into it fails.
        File dir = new File(context.getExternalFilesDir("grid"), "gone");
        bind().enqueueSave(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG, 90, dir.getPath(),
                context.getContentResolver());
        awaitSaves(1);
        // The failure is still reported through onSaved, with a null uri, and no image row is
        // inserted.
        assertNull(saved.get(0));
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
