/*
 * Covers still capture and location tracking. A shutter tap must publish one JPEG under
 * DCIM/Camera at the chosen picture size. Two JPEG results in the same clock second must still
 * give two non-empty files. A location monitor enabled again after the permission is granted must
 * receive a simulated GPS fix. The static tap and imageCount helpers are also used by other tests:
 * tap sends a real touch sequence through the window, and imageCount counts rows in the MediaStore
 * image table.
 */
package com.fenvaro.camera10.activity;

import static com.fenvaro.camera10.activity.CameraScreenTest.fragment;
import static com.fenvaro.camera10.activity.CameraScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import hd.camera.sticker.filter.R;
import media.LocationMonitor;

@RunWith(RobolectricTestRunner.class)
public class PhotoJobTest {
    /**
     * Set before each test; used to grant permissions and to run content-resolver queries.
     */
    private Application app;

    @Before
    public void grant() {
        app = ApplicationProvider.getApplicationContext();
        // The media-read permissions are granted together with the camera, because the tests read
        // back the MediaStore rows the app inserts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Taps the centre of the view by adding half its width and height to its window position. For
     * example, a 100×60 view at (20, 400) is tapped at (70, 430). DOWN and UP are sent 50 ms apart
     * through the decor view, so parent layouts get the event through normal touch dispatch,
     * unlike performClick.
     */
    static void tap(CameraActivity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    static int imageCount(Application app) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, null, null, null)) {
            // A null cursor counts as zero images.
            return c == null ? 0 : c.getCount();
        }
    }

    @org.junit.After
    public void close() {
        CameraScreenTest.closeAll();
    }

    @Test
    public void shutterTapSavesTheJpegToDcimCameraAndUpdatesTheThumbnail() throws Exception {
        CameraActivity activity = CameraScreenTest.launch();
        CooCameraFragment fragment = fragment(activity);
        // The tap below is a dispatched touch, not a direct click, so the wait also requires the
        // intercept layout not to be intercepting.
        waitFor(() -> fragment.previewSize != null && fragment.shutterEnabled
                && !fragment.interceptLayout.isIntercept());

        tap(activity, activity.findViewById(R.id.shutter_button));
        // The wait skips a saved URI whose last segment is "-1". It ends only when the store has
        // an image and the URI names some other row.
        waitFor(() -> imageCount(app) > 0 && fragment.lastSavedUri != null
                && !fragment.lastSavedUri.getLastPathSegment().equals("-1"));

        Uri saved = fragment.lastSavedUri;
        assertNotNull(saved);
        assertEquals(1, imageCount(app));
        try (Cursor c = app.getContentResolver().query(saved, new String[]{
                MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.IS_PENDING}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("DCIM/Camera/", c.getString(0));
            assertEquals("image/jpeg", c.getString(1));
            // IS_PENDING 0 means the pending flag was cleared, so the image is published.
            assertEquals(0, c.getInt(2));
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream only fills outWidth and outHeight and allocates no
        // pixels, which is all the size check needs.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = app.getContentResolver().openInputStream(saved)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // The picture comes back at the size chosen for the back camera's preview.
        assertEquals(fragment.pictureSize.getWidth(), bounds.outWidth);
        assertEquals(fragment.pictureSize.getHeight(), bounds.outHeight);
    }

    @Test
    public void twoShotsInOneSecondKeepTwoFiles() throws Exception {
        CameraActivity activity = CameraScreenTest.launch();
        CooCameraFragment fragment = fragment(activity);
        waitFor(() -> fragment.previewSize != null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 40×30 bitmap compressed to JPEG at quality 90 provides the bytes for both
        // results.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // two processed pictures early in one second of the clock: both are named after that second
        while (System.currentTimeMillis() % 1000 > 500) {
            Thread.sleep(5);
        }
        // Calls the fragment's inner result callback directly, bypassing the camera, with the same
        // bytes and size both times.
        fragment.new ImageResultCallback().onJpegResult(jpeg.toByteArray(), 40, 30);
        fragment.new ImageResultCallback().onJpegResult(jpeg.toByteArray(), 40, 30);
        Set<String> files = new HashSet<>();
        waitFor(() -> {
            // Cleared on every poll, so paths from an earlier try don't stay in the set.
            files.clear();
            try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.MediaColumns.DATA}, MediaStore.MediaColumns.IS_PENDING + "=0", null, null)) {
                while (c.moveToNext()) {
                    files.add(c.getString(0));
                }
                return c.getCount() == 2;
            }
        });
        assertEquals(2, files.size());
        for (String file : files) {
            // Each path must point to a file that holds bytes, not only to a row.
            assertTrue(new File(file).length() > 0);
        }
    }

    @Test
    public void locationAllowedAfterTurningItOnIsFollowed() {
        // The callback does nothing; the test reads the fix back through getLocation.
        LocationMonitor monitor = new LocationMonitor(app, location -> { });
        // The first enable happens without the location permission. Enabling again after the grant
        // must start listening, which is what the later fix checks.
        monitor.setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        monitor.setEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.2);
        fix.setLongitude(16.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Runs pending main-looper work so the simulated fix reaches the monitor before it is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(monitor.getLocation());
        // The 1e-6 tolerance covers floating-point rounding of the stored latitude.
        assertEquals(48.2, monitor.getLocation().getLatitude(), 1e-6);
    }
}
