/*
 * Robolectric tests of the camera screen's ways of capturing and its overlays. They cover
 * volume-key and touch capture, the countdown, tap focus with an exposure drag and lock, a
 * snapshot while recording, live photo, a restart after a camera error, and the ratio, grid, level
 * and watermark views. Each test grants the permissions it needs, calls start, then drives views
 * or fragment fields directly and counts saved images through PhotoJobTest.imageCount. Exposure is
 * read back from the HostCamera's applied settings. The pixel tests use native graphics and find
 * the amber watermark by comparing the red and blue channels.
 */
package com.fenvaro.camera10.activity;

import static com.fenvaro.camera10.activity.CameraScreenTest.fragment;
import static com.fenvaro.camera10.activity.CameraScreenTest.waitFor;
import static com.fenvaro.camera10.activity.PhotoJobTest.imageCount;
import static com.fenvaro.camera10.activity.PhotoJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cameracompat.HostCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.util.CameraPreferences;
import hd.camera.sticker.filter.R;

@RunWith(RobolectricTestRunner.class)
public class CaptureWaysTest {
    /**
     * Set again for each test by grant and start.
     */
    private Application app;
    private CameraActivity activity;
    private CooCameraFragment fragment;

    @Before
    public void grant() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void close() {
        CameraScreenTest.closeAll();
    }

    private void start() throws InterruptedException {
        activity = CameraScreenTest.launch();
        fragment = fragment(activity);
        // Ready means a preview size exists, the shutter is enabled and the intercept layout lets
        // touches through; tests wait on the same fields again after each capture.
        waitFor(() -> fragment.previewSize != null && fragment.shutterEnabled && !fragment.interceptLayout.isIntercept());
    }

    private HostCamera camera() {
        // Casts the controller's camera, so these tests need the host camera implementation.
        return (HostCamera) fragment.cameraController.camera;
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time equals the event time, and x and y are window coordinates, because the
        // event enters through the decor view and passes through normal view dispatch.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void chooseOtherRatio() throws InterruptedException {
        // Opens the ratio menu first, so its entries are on screen before one is clicked.
        activity.findViewById(R.id.iv_main_picture_size).performClick();
        ViewGroup ratios = activity.findViewById(R.id.ll_main_setsize);
        Object before = fragment.pictureSize;
        for (int i = 0; i < ratios.getChildCount(); i++) {
            // Clicks the first entry that is not selected. If every entry were selected, nothing
            // would be clicked and the wait below would run out after about 5 s.
            if (!ratios.getChildAt(i).isSelected()) {
                ratios.getChildAt(i).performClick();
                break;
            }
        }
        // The check compares references, so the fragment must hold a new size object for the wait
        // to end.
        waitFor(() -> fragment.pictureSize != before && fragment.shutterEnabled);
    }

    @Test
    public void volumeKeyAndTouchCaptureTakePhotosWhenTurnedOn() throws Exception {
        // Both switches are stored before start, so the screen already has them when it opens.
        CameraPreferences.getInstance(app).putBoolean("pref_setting_picture_volume", true);
        CameraPreferences.getInstance(app).putBoolean("sp_more_touch", true);
        start();
        // A volume-down press sent to the fragment's view is the first shot; the wait also needs
        // the shutter enabled again before the second one.
        fragment.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitFor(() -> imageCount(app) == 1 && fragment.shutterEnabled);
        assertEquals(1, imageCount(app));
        // A second shot within half a second counts as a double press.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // A tap on the gesture view over the preview is the touch-capture path.
        tap(activity, fragment.previewGestures);
        waitFor(() -> imageCount(app) == 2);
        assertEquals(2, imageCount(app));
        // Lets the save's callback reach the screen before it closes.
        java.util.concurrent.CompletableFuture.runAsync(() -> { },
                media.save.MediaSaveViewModel.getSaveExecutor(fragment.mediaSaveViewModel)).get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void countdownDelaysTheShot() throws Exception {
        start();
        // img_time turns on the countdown. Right after the tap, the countdown text is shown and no
        // image has been saved yet.
        activity.findViewById(R.id.img_time).performClick();
        tap(activity, activity.findViewById(R.id.shutter_button));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.countdownText.getVisibility());
        assertEquals(0, imageCount(app));
        // The 5 s budget of waitFor has to cover the whole countdown.
        waitFor(() -> imageCount(app) == 1);
        assertEquals(1, imageCount(app));
    }

    @Test
    public void pauseDuringACountdownGivesBackTheMenu() throws Exception {
        start();
        activity.findViewById(R.id.img_time).performClick();
        tap(activity, activity.findViewById(R.id.shutter_button));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // While the countdown runs, the filter button is disabled.
        assertFalse(activity.findViewById(R.id.iv_main_filter).isEnabled());
        androidx.fragment.app.FragmentManager manager = activity.getSupportFragmentManager();
        // Capping the fragment at STARTED and then at RESUMED pauses and resumes only the
        // fragment. The activity stays alive, so the test sees how the fragment's own pause
        // handles a countdown in progress.
        manager.beginTransaction().setMaxLifecycle(fragment, androidx.lifecycle.Lifecycle.State.STARTED).commitNow();
        manager.beginTransaction().setMaxLifecycle(fragment, androidx.lifecycle.Lifecycle.State.RESUMED).commitNow();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.iv_main_filter).isEnabled());
        assertFalse(fragment.countingDown);
    }

    @Test
    public void tapFocusesThenDragSetsExposureAndTheIconLocksIt() throws Exception {
        start();
        int[] at = new int[2];
        fragment.previewGestures.getLocationInWindow(at);
        // Centre of the gesture view in window coordinates, used as the start of the drag.
        float x = at[0] + fragment.previewGestures.getWidth() / 2f;
        float y = at[1] + fragment.previewGestures.getHeight() / 2f;
        // The first tap focuses; the next assertion checks that it did not take a photo.
        tap(activity, fragment.previewGestures);
        waitFor(() -> fragment.focusView.getVisibility() == View.VISIBLE);
        assertEquals(0, imageCount(app));
        touch(MotionEvent.ACTION_DOWN, x, y);
        // Drags upward 300 px in five 60 px steps. The test expects exposure compensation above
        // zero after the drag.
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, x, y - 60 * i);
        }
        touch(MotionEvent.ACTION_UP, x, y - 300);
        assertTrue(camera().getAppliedSettings().getExposureCompensation() > 0);

        View focus = fragment.focusView;
        // A draw pass into a throwaway bitmap runs before touchRect is read for the lock position.
        focus.draw(new Canvas(Bitmap.createBitmap(focus.getWidth(), focus.getHeight(), Bitmap.Config.ARGB_8888)));
        focus.getLocationInWindow(at);
        tap(activity, focus);
        // The centre of touchRect, moved into window coordinates, is where the down and up events
        // land to hit the lock.
        float lockX = at[0] + fragment.focusView.touchRect.centerX();
        float lockY = at[1] + fragment.focusView.touchRect.centerY();
        touch(MotionEvent.ACTION_DOWN, lockX, lockY);
        touch(MotionEvent.ACTION_UP, lockX, lockY);
        assertTrue(camera().isAutoExposureLocked());
    }

    @Test
    public void frontCameraFocusAreaLiesUnderTheTap() {
        // A tap at the top left of a front-camera preview shown at display orientation 90.
        geometry.CoordinateTransformer transformer = new geometry.CoordinateTransformer(true, 90,
                util.CameraUtils.getTransformMatrix(new android.graphics.Rect(0, 0, 1000, 1000)));
        // Mirrored front camera at 90 degrees: the 100-unit square at the top left of a 1000 by
        // 1000 preview maps to the 200-unit square spanning 800 to 1000 on both axes.
        assertEquals(new android.graphics.Rect(800, 800, 1000, 1000),
                util.CameraUtils.rectFToRect(transformer.transform(new android.graphics.RectF(0, 0, 100, 100))));
    }

    @Test
    public void snapshotWhileRecordingSavesAPhoto() throws Exception {
        start();
        // record_button switches to mode 1. video_mode_button then starts recording, and the
        // snapshot button only shows while recording.
        activity.findViewById(R.id.record_button).performClick();
        waitFor(() -> fragment.currentMode == 1 && fragment.shutterEnabled && fragment.videoSize != null);
        activity.findViewById(R.id.video_mode_button).performClick();
        waitFor(() -> fragment.cameraController.isRecording()
                && activity.findViewById(R.id.snapshot_button).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.snapshot_button).performClick();
        waitFor(() -> imageCount(app) == 1);
        assertEquals(1, imageCount(app));
        // The snapshot must not stop the recording.
        assertTrue(fragment.cameraController.isRecording());
    }

    @Test
    public void livePhotoStaysOnAndTheShutterSavesItsStill() throws Exception {
        // Only the mode key is set here; the enable key asserted after start is expected to be set
        // by the screen.
        CameraPreferences.getInstance(app).putBoolean("key_live_photo_mode", true);
        start();
        assertTrue(CameraPreferences.readBoolean(app, "key_live_photo_mode", false));
        assertTrue(CameraPreferences.readBoolean(app, "key_live_photo_mode_enable", false));
        tap(activity, activity.findViewById(R.id.shutter_button));
        // Waits for a saved uri whose last segment is not -1, and for the processing overlay to be
        // hidden.
        waitFor(() -> fragment.lastSavedUri != null && !fragment.lastSavedUri.getLastPathSegment().equals("-1")
                && fragment.processingOverlay.getVisibility() == View.GONE);
        assertEquals(1, imageCount(app));
        assertFalse(fragment.interceptLayout.isIntercept());
        try (android.database.Cursor c = app.getContentResolver().query(fragment.lastSavedUri,
                new String[]{android.provider.MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("DCIM/Camera/", c.getString(0));
        }
        android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
        // Only the bounds are decoded; no pixels are allocated.
        bounds.inJustDecodeBounds = true;
        try (java.io.InputStream in = app.getContentResolver().openInputStream(fragment.lastSavedUri)) {
            android.graphics.BitmapFactory.decodeStream(in, null, bounds);
        }
        // The still is the size the screen configured the recorder with (its preview size).
        assertEquals(fragment.previewSize.getWidth() + "x" + fragment.previewSize.getHeight(),
                bounds.outWidth + "x" + bounds.outHeight);
    }

    @Test
    public void cameraErrorRestartsThroughTheLauncher() throws Exception {
        start();
        // Calling the error callback directly with code -1 stands for a camera failure.
        fragment.cameraController.errorCallback.onError(-1, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the task, not just stack a new screen on top.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void ratioGridLevelAndWatermarkOverlays() throws Exception {
        android.hardware.SensorManager sensors = app.getSystemService(android.hardware.SensorManager.class);
        for (int type : new int[]{3, 1, 2}) { // orientation, accelerometer, magnetic field
            shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(type));
        }
        // Level and watermark are turned on in the settings screen, and read as the preview starts.
        CameraPreferences.getInstance(app).putBoolean("pref_spirit_level", true);
        CameraPreferences.getInstance(app).putBoolean("pref_time_watermark", true);
        start();
        Object before = fragment.pictureSize;
        // Checks that the ratio change in chooseOtherRatio really replaced the picture size.
        chooseOtherRatio();
        assertNotEquals(before, fragment.pictureSize);

        // One grid click shows the lines. The level and watermark views are already shown from the
        // two preferences set above.
        activity.findViewById(R.id.img_grid).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, fragment.auxiliaryLineView.getVisibility());
        assertEquals(View.VISIBLE, fragment.spiritLevelView.getVisibility());
        assertEquals(View.VISIBLE, fragment.waterMarkView.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gridTurnsOffAfterOn() throws Exception {
        start();
        View grid = fragment.auxiliaryLineView;
        activity.findViewById(R.id.img_grid).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Bitmap blank = Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888);
        // A mutable copy of the empty bitmap; comparing it with blank shows whether the grid drew
        // anything.
        Bitmap drawn = blank.copy(Bitmap.Config.ARGB_8888, true);
        grid.draw(new Canvas(drawn));
        assertFalse(drawn.sameAs(blank));
        activity.findViewById(R.id.img_grid).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Clears the bitmap to transparent, so only pixels from the second draw are compared.
        drawn.eraseColor(0);
        grid.draw(new Canvas(drawn));
        assertTrue(drawn.sameAs(blank));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timeWatermarkKeepsItsProportionsOnEveryPhotoRatio() throws Exception {
        CameraPreferences.getInstance(app).putBoolean("pref_time_watermark", true);
        start();
        android.graphics.Rect text = new android.graphics.Rect();
        android.graphics.Paint paint = new android.graphics.Paint();
        // The bounds of the current stamp text give the reference aspect ratio; the text size
        // cancels out of that ratio.
        paint.setTextSize(48);
        String stamp = fragment.waterMarkView.currentText();
        paint.getTextBounds(stamp, 0, stamp.length(), text);
        // Shot 1 uses the default ratio and shot 2 the other ratio, so the stamp is checked on two
        // photo shapes.
        for (int shot = 1; shot <= 2; shot++) {
            if (shot == 2) {
                chooseOtherRatio();
            }
            // Remembers the previous uri, so the wait below ends only when a new photo is saved.
            Object last = fragment.lastSavedUri;
            tap(activity, activity.findViewById(R.id.shutter_button));
            waitFor(() -> fragment.lastSavedUri != null && fragment.lastSavedUri != last
                    && !fragment.lastSavedUri.getLastPathSegment().equals("-1"));
            Bitmap photo;
            try (java.io.InputStream in = app.getContentResolver().openInputStream(fragment.lastSavedUri)) {
                photo = android.graphics.BitmapFactory.decodeStream(in);
            }
            // The stamp's box: its amber pixels (red well above blue) on the grey photo.
            int[] box = {photo.getWidth(), photo.getHeight(), -1, -1};
            for (int y = 0; y < photo.getHeight(); y++) {
                for (int x = 0; x < photo.getWidth(); x++) {
                    int pixel = photo.getPixel(x, y);
                    if (android.graphics.Color.red(pixel) - android.graphics.Color.blue(pixel) > 100) {
                        box = new int[]{Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x), Math.max(box[3], y)};
                    }
                }
            }
            // Box aspect divided by text aspect. For example, a box of 231 by 40 pixels gives
            // 5.775; against text bounds of 300 by 50, which give 6.0, the ratio is 0.9625 and
            // within the 0.1 tolerance.
            float ratio = (box[2] - box[0] + 1f) / (box[3] - box[1] + 1) / (text.width() / (float) text.height());
            assertTrue(photo.getWidth() + "x" + photo.getHeight() + ": " + ratio, Math.abs(ratio - 1) < 0.1f);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void timeWatermarkIsOnAPhotoTakenInLandscape() throws Exception {
        CameraPreferences.getInstance(app).putBoolean("pref_time_watermark", true);
        start();
        // Calling the listener with 90 degrees stands for holding the phone in landscape before
        // the shot.
        fragment.orientationListener.onOrientationChanged(90);
        tap(activity, activity.findViewById(R.id.shutter_button));
        waitFor(() -> fragment.lastSavedUri != null && !fragment.lastSavedUri.getLastPathSegment().equals("-1"));
        Bitmap photo;
        try (java.io.InputStream in = app.getContentResolver().openInputStream(fragment.lastSavedUri)) {
            photo = android.graphics.BitmapFactory.decodeStream(in);
        }
        boolean stamped = false;
        // The scan stops at the first amber pixel; one is enough to show the stamp was drawn.
        for (int y = 0; y < photo.getHeight() && !stamped; y++) {
            for (int x = 0; x < photo.getWidth() && !stamped; x++) {
                int pixel = photo.getPixel(x, y);
                stamped = android.graphics.Color.red(pixel) - android.graphics.Color.blue(pixel) > 100;
            }
        }
        assertTrue(stamped);
    }
}
