/*
 * Runs the camera photo viewer end to end on Robolectric. savePhoto writes a real JPEG into
 * DCIM/Camera and then inserts its MediaStore row, giving the content Uri the viewer opens.
 * settleUntil polls the main looper while background loads run, and shown reads how many items the
 * pager holds. A MemoryUpdatedEvent posted on the default EventBus asks the viewer to reload: the
 * first test expects a newly saved photo to appear while the open one stays current, the second
 * expects the viewer to finish once its photo's row is deleted.
 */
package fenvaro.gallery.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.fenvaro.photos.gallery.simple.ui.detail.camera.CameraSimpleDetailActivity;

import java.io.File;
import java.io.FileOutputStream;

import fenvaro.gallery.ui.base.detail.DetailPagerFragment;
import gallery.GalleryLauncher;
import hd.camera.sticker.filter.R;
import memory.MemoryUpdatedEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraViewerTest {
    /** DCIM/Camera of this test's external storage (each test has its own). */
    static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
    }

    /** Saves a small JPEG the way the camera does: the file, then its MediaStore row. */
    static Uri savePhoto(String name, long takenMs) throws Exception {
        File file = new File(folder(), name);
        // The Camera folder may not exist yet in a fresh external storage.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Each test gives its photos distinct DATE_TAKEN values in milliseconds, fixing their
        // order in the folder.
        values.put(MediaStore.Images.Media.DATE_TAKEN, takenMs);
        values.put(MediaStore.Images.Media.WIDTH, 40);
        values.put(MediaStore.Images.Media.HEIGHT, 30);
        // Returns the new row's content Uri, which the tests open or delete.
        return androidx.test.core.app.ApplicationProvider.getApplicationContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Fifteen rounds of a 20 ms real sleep, giving background threads time, and 100 ms of
     * main-looper time: about 300 ms wall clock and 1.5 s simulated.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }

    /** Lets the background loads finish (up to 20 s on a busy machine), then the pages settle. */
    static void settleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 400 polls of 50 ms, that is 20 s; settle runs afterwards whether or not done
        // became true, and the caller's assertions report a timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    private static int shown(CameraSimpleDetailActivity viewer) {
        // detailFragment() is called only once a fragment exists; 0 means the pager is not loaded
        // yet.
        return viewer.getSupportFragmentManager().getFragments().isEmpty() ? 0 : viewer.detailFragment().getItems().size();
    }

    @Test
    public void cameraThumbnailOpensTheSavedPhotoAmongTheFolder() throws Exception {
        // The saves run out of name order; IMG_3 has the latest time of the three.
        savePhoto("IMG_1.jpg", 1_000_000L);
        Uri last = savePhoto("IMG_3.jpg", 3_000_000L);
        savePhoto("IMG_2.jpg", 2_000_000L);
        // A bare Activity acts as the camera screen calling the launcher.
        Activity camera = Robolectric.buildActivity(Activity.class).setup().get();

        GalleryLauncher.open(camera, last, folder().getPath(), false);

        // Robolectric records the started Intent without launching it, so the viewer is built from
        // that Intent.
        Intent started = shadowOf(camera).getNextStartedActivity();
        assertEquals(CameraSimpleDetailActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CameraSimpleDetailActivity> controller =
                Robolectric.buildActivity(CameraSimpleDetailActivity.class, started).setup();
        CameraSimpleDetailActivity viewer = controller.get();
        settleUntil(() -> shown(viewer) == 3);
        DetailPagerFragment pager = viewer.detailFragment();
        assertEquals(3, pager.getItems().size());
        assertEquals("IMG_3.jpg", pager.currentMediaItem().getDisplayName());
        assertEquals("IMG_3.jpg", ((TextView) viewer.findViewById(R.id.gallery_detail_title)).getText().toString());

        // another photo saved meanwhile shows up on the next reload, the page stays on the same photo
        savePhoto("IMG_4.jpg", 4_000_000L);
        EventBus.getDefault().post(new MemoryUpdatedEvent());
        settleUntil(() -> pager.getItems().size() == 4);
        assertEquals(4, pager.getItems().size());
        assertEquals("IMG_3.jpg", pager.currentMediaItem().getDisplayName());
        ViewPager2 viewPager = viewer.findViewById(R.id.gallery_detail_view_pager);
        // With IMG_4 added, the test expects IMG_3 at position 1, so the page must follow the
        // photo, not its old index.
        assertEquals(1, viewPager.getCurrentItem());
        // Pages are tagged with the item id; this checks the current photo's page view exists.
        assertNotNull(viewPager.findViewWithTag(pager.currentMediaItem().getId()));
        controller.pause().stop().destroy();
    }

    @Test
    public void aPhotoNoLongerThereClosesTheViewer() throws Exception {
        Uri only = savePhoto("IMG_9.jpg", 9_000_000L);
        // Starts the viewer straight from a VIEW Intent, with the album path under the
        // key-album-path extra, bypassing the launcher.
        ActivityController<CameraSimpleDetailActivity> controller = Robolectric.buildActivity(
                CameraSimpleDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, only).putExtra("key-album-path", folder().getPath())).setup();
        settleUntil(() -> shown(controller.get()) == 1);
        // Removes the viewed photo's MediaStore row; the reload after the event is expected to
        // close the viewer.
        androidx.test.core.app.ApplicationProvider.getApplicationContext().getContentResolver().delete(only, null, null);
        EventBus.getDefault().post(new MemoryUpdatedEvent());
        settleUntil(() -> controller.get().isFinishing());
        assertTrue(controller.get().isFinishing());
    }
}
