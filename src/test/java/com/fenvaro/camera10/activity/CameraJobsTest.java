/*
 * Robolectric tests of the camera screen's controls. Each test drives the real activity and
 * fragment, then reads back the settings the host camera reports as applied. Permissions are
 * granted before each test, startCamera launches the screen and waits for zoom presets, and
 * close() shuts everything down afterwards. Taps reach views by id or by visible text, and waitFor
 * polls until the asynchronous camera state settles.
 */
package com.fenvaro.camera10.activity;

import static com.fenvaro.camera10.activity.CameraScreenTest.fragment;
import static com.fenvaro.camera10.activity.CameraScreenTest.waitFor;
import static com.fenvaro.camera10.activity.PhotoJobTest.imageCount;
import static com.fenvaro.camera10.activity.PhotoJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cameracompat.CameraParameters;
import com.fenvaro.lib.cameracompat.HostCamera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

import hd.camera.sticker.filter.R;
import process.Effect;

@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private Application app;
    private CameraActivity activity;
    private CooCameraFragment fragment;

    @Before
    public void grant() {
        // Granted before launch, so the screen starts with camera and media access already held.
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
    }

    private void startCamera() throws InterruptedException {
        activity = CameraScreenTest.launch();
        fragment = fragment(activity);
        // Non-empty zoom presets are the point from which the tests treat the camera as ready.
        waitFor(() -> fragment.zoomRatioView != null && !fragment.zoomRatioView.getPresets().isEmpty());
    }

    private HostCamera camera() {
        // The controller's camera is the host test camera, whose applied settings the tests read
        // back; any other camera fails the cast.
        return (HostCamera) fragment.cameraController.camera;
    }

    /**
     * Depth-first search for the first TextView whose text matches, returning null when none does;
     * contentEquals compares characters only, so styled text matches too.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @org.junit.After
    public void close() {
        CameraScreenTest.closeAll();
    }

    @Test
    public void timedBurstTakesTheSetNumberOfPhotos() throws Exception {
        // Written with commit() before launch, so the fragment reads burst mode, a count of 2 and
        // an interval of 1 when it starts; the count and interval are stored as strings.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_mode_timed_burst", true)
                .putString("key_mode_timed_burst_count", "2").putString("key_mode_timed_burst_interval", "1").commit();
        startCamera();
        tap(activity, activity.findViewById(R.id.shutter_button));
        // The wait needs both conditions at once: two saved images and the burst flag cleared.
        waitFor(() -> imageCount(app) == 2 && !fragment.burstRunning);
        assertEquals(2, imageCount(app));
        assertFalse(fragment.burstRunning);
    }

    @Test
    public void whiteBalanceFromTheManualMenuReachesTheCamera() throws Exception {
        startCamera();
        activity.findViewById(R.id.iv_main_manual).performClick();
        activity.findViewById(R.id.iv_main_manual_awb).performClick();
        android.widget.GridView list = activity.findViewById(R.id.hlv_manual_awb_judge);
        assertEquals(View.VISIBLE, list.getVisibility());
        // performItemClick calls the grid's item-click listener directly with a view built by the
        // adapter, so no touch event is needed.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals(CameraParameters.WhiteBalance.DAYLIGHT, camera().getAppliedSettings().getWhiteBalance());
        assertEquals(CameraParameters.WhiteBalance.DAYLIGHT, fragment.whiteBalance);
    }

    @Test
    public void isoTappedOnItsValueReachesTheCameraAndEndsTheScene() throws Exception {
        startCamera();
        activity.findViewById(R.id.iv_main_manual).performClick();
        activity.findViewById(R.id.iv_main_manual_sce).performClick();
        android.widget.GridView scenes = activity.findViewById(R.id.hlv_manual_sense_judge);
        // Scene position 1 is ACTION, set so the later ISO choice can be seen to end it.
        scenes.performItemClick(scenes.getAdapter().getView(1, null, scenes), 1, 1);
        assertEquals(CameraParameters.SceneMode.ACTION, camera().getAppliedSettings().getSceneMode());
        activity.findViewById(R.id.iv_main_manual_iso).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View iso = activity.findViewById(R.id.hlv_manual_iso_judge);
        // 400 is the third value, drawn after the auto slot: three 30dp slots from the row start.
        int half = com.fenvaro.camera10.utils.DimensionUtils.dpToPx(app, 15);
        // Worked example: with half = 15 px, x = width/2 - 135 + 90 = width/2 - 45, the row
        // starting nine half-slots left of the centre; width/2 is integer division.
        float x = iso.getWidth() / 2 - half * 9 + half * 2 * 3;
        float y = iso.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap.
        iso.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        iso.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(CameraParameters.IsoValue.ISO400, camera().getAppliedSettings().getIso());
        // Picking an ISO also set the scene back to AUTO.
        assertEquals(CameraParameters.SceneMode.AUTO, camera().getAppliedSettings().getSceneMode());
    }

    @Test
    public void filterPanelPutsTheChosenFilterIntoThePreviewEffects() throws Exception {
        startCamera();
        activity.findViewById(R.id.iv_main_filter).performClick();
        // The filter panel is attached later, so the test waits for its view.
        waitFor(() -> fragment.filterFragment != null && fragment.filterFragment.getView() != null);
        View panel = fragment.filterFragment.getView();
        findText(panel, "Color").performClick();
        findText(panel, "Warm").performClick();
        assertNotNull(fragment.effectProcessor);
        boolean lut = false;
        // Any LUT effect in the preview chain shows that the chosen filter was applied.
        for (Effect effect : fragment.effectProcessor.getEffects()) {
            lut |= effect.getType() == Effect.Type.LUT;
        }
        assertTrue(lut);
        assertEquals(1, fragment.filterGroupIndex);
        // The intensity slider's visibility is checked only after queued main-looper work has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_filter_intensity).getVisibility());
    }

    @Test
    public void switchingToTheFrontCameraDropsTheFlashButton() throws Exception {
        startCamera();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_main_flash).getVisibility());
        activity.findViewById(R.id.iv_main_changecamera).performClick();
        // The switch completes asynchronously, so the wait needs the front camera id, a re-enabled
        // shutter and the hidden flash button together.
        waitFor(() -> camera().getCurrentCameraId() == 1 && fragment.shutterEnabled
                && activity.findViewById(R.id.iv_main_flash).getVisibility() == View.GONE);
        assertEquals(1, fragment.cameraId);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_main_flash).getVisibility());
        // The front camera starts at 1x, with no preset below it.
        assertEquals(1.0f, fragment.zoomRatio, 0f);
        assertEquals(1.0f, fragment.zoomRatioView.getPresets().get(0), 0f);
    }

    @Test
    public void zoomPresetSetsTheCameraZoom() throws Exception {
        startCamera();
        ViewGroup presets = activity.findViewById(R.id.zoom_ratio_view);
        findText(presets, "2x").performClick();
        // A preset tap applies its ratio to the camera directly.
        assertEquals(2.0f, camera().getAppliedSettings().getZoomRatio(), 0.001f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void presetBelowOneTakesThePhotoWithTheWideCameraAndOneXGoesBack() throws Exception {
        startCamera();
        ViewGroup presets = activity.findViewById(R.id.zoom_ratio_view);
        findText(presets, "0.5x").performClick();
        // The wide camera is id 2; the wait also needs it previewing, the shutter enabled and 0.5
        // among the presets.
        waitFor(() -> camera().getCurrentCameraId() == 2 && camera().isPreviewing() && fragment.shutterEnabled
                && fragment.zoomRatioView.getPresets().contains(0.5f));
        assertEquals(2, camera().getCurrentCameraId());
        assertTrue(camera().isPreviewing());
        assertEquals(0.5f, fragment.zoomRatio, 0.001f);
        // 0.5x is the wide camera's own widest view.
        assertEquals(1.0f, camera().getAppliedSettings().getZoomRatio(), 0.001f);

        tap(activity, activity.findViewById(R.id.shutter_button));
        // Waits for a saved uri whose last path segment is not -1.
        waitFor(() -> fragment.lastSavedUri != null && !fragment.lastSavedUri.getLastPathSegment().equals("-1"));
        Bitmap photo;
        try (InputStream in = app.getContentResolver().openInputStream(fragment.lastSavedUri)) {
            photo = BitmapFactory.decodeStream(in);
        }
        // The scene's white middle square fills half the main camera's frame and a quarter of the wide one's.
        int w = photo.getWidth();
        int h = photo.getHeight();
        // Reading "half" and "a quarter" as widths, the square spans 1/4 to 3/4 of a main-camera
        // photo but 3/8 to 5/8 of a wide one. The centre is white either way, but 3/10 of the
        // width lies inside the square only for the main camera, so a red value below 200 there
        // shows the wide camera took the photo.
        assertTrue(Color.red(photo.getPixel(w / 2, h / 2)) > 240);
        assertTrue(Color.red(photo.getPixel(w * 3 / 10, h / 2)) < 200);

        findText(presets, "1x").performClick();
        // Back at 1x, the main camera (id 0) returns with its zoom at 1.0.
        waitFor(() -> camera().getCurrentCameraId() == 0 && camera().isPreviewing() && fragment.shutterEnabled);
        assertEquals(0, camera().getCurrentCameraId());
        assertEquals(1.0f, camera().getAppliedSettings().getZoomRatio(), 0.001f);
    }

    @Test
    public void backCollapsesAnOpenMenuThenLeaves() throws Exception {
        startCamera();
        activity.findViewById(R.id.iv_main_picture_size).performClick();
        assertTrue(fragment.photoMenu.isMenuExpanded());
        View root = fragment.getView();
        // Back is sent to the fragment's root view: the first press only collapses the open menu,
        // and the second finishes the activity.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(fragment.photoMenu.isMenuExpanded());
        assertFalse(activity.isFinishing());
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moreButtonOpensTheSettingsScreen() throws Exception {
        startCamera();
        activity.findViewById(R.id.iv_main_more).performClick();
        // Robolectric records the started intent instead of opening it, so the test builds
        // SettingActivity from that intent itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        // The preference screen is the fragment in the activity's content view.
        SettingActivity.SettingFragment screen = (SettingActivity.SettingFragment)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        androidx.preference.TwoStatePreference watermark = screen.findPreference("pref_time_watermark");
        watermark.performClick();
        // The value is read with a default of false, so true shows that the click stored the
        // preference.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_time_watermark", false));
    }
}
