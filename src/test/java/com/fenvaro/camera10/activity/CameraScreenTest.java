/*
 * Shared helpers and teardown for the camera screen tests, plus one check of the opened camera.
 * launch resets a static click guard, drives the activity through setup and records its
 * controller. closeAll drains the main looper, then pauses, stops and destroys every recorded
 * controller in that order. waitFor polls a condition by advancing the paused main looper and also
 * sleeping in real time, so work finishing on background threads can post its results. Tests in
 * this package call launch, then wait for readiness, and rely on an @After that calls closeAll.
 */
package com.fenvaro.camera10.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cameracompat.CameraController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import hd.camera.sticker.filter.R;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    /**
     * Static, so closeAll reaches controllers created by any test class in the package; it is
     * cleared after each close.
     */
    private static final java.util.List<ActivityController<?>> launched = new java.util.ArrayList<>();

    /** Starts the launcher screen; closeAll destroys it, which releases the shared camera. */
    static CameraActivity launch() {
        try {
            // The click guard remembers the last click across tests, while each test's clock
            // starts again from the same time.
            java.lang.reflect.Field last = app.util.ClickGuard.class.getDeclaredField("lastClick");
            last.setAccessible(true);
            // Zero is written into the static field, so the first tap of every test is measured
            // from the same starting point.
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // setup() runs create, start, resume and makes the window visible, so the views exist when
        // this returns.
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class).setup();
        launched.add(controller);
        return controller.get();
    }

    static void closeAll() {
        // A save still finishing on its thread posts its callback while the screen is resumed: let it run first.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        for (ActivityController<?> controller : launched) {
            controller.pause().stop().destroy();
        }
        launched.clear();
        // One final idle runs anything posted while the screens were being destroyed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @org.junit.After
    public void close() {
        closeAll();
    }

    @Before
    public void grant() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 25 ms looper time and a 25 ms sleep, about 5 s in all. The loop
        // returns as soon as the condition holds and never fails on a timeout, so callers assert
        // afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // Runs whatever was posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static CooCameraFragment fragment(CameraActivity activity) {
        return (CooCameraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.camera_fragment_container);
    }

    @Test
    public void launcherOpensCameraAndSetsMenusFromItsCapabilities() throws Exception {
        CameraActivity activity = launch();
        CooCameraFragment fragment = fragment(activity);
        // The flash button appearing is taken as the sign that capabilities were read, so the
        // assertions below see the final menus.
        waitFor(() -> fragment.previewSize != null && fragment.photoMenu != null
                && activity.findViewById(R.id.iv_main_flash).getVisibility() == View.VISIBLE);
        CameraController camera = fragment.cameraController;
        assertNotNull(camera);
        assertNotNull(camera.getParameters());
        assertTrue(camera.camera.isPreviewing());
        // The back camera reports flash, so the flash button shows; the picture ratio menu is
        // filled from the camera's picture sizes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_main_flash).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_main_picture_size).getVisibility());
        assertNotNull(fragment.pictureSize);
    }
}
