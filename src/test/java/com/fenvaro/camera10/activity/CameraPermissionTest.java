/*
 * Robolectric tests of how the camera screen behaves when permissions are missing. They use the
 * launch, fragment lookup, wait and tap helpers of the sibling test classes. With no camera grant
 * at all, the first test expects the screen to start itself again in a cleared task. With only the
 * camera granted, the second test expects the shutter to bring up a dialog naming the storage
 * permission.
 */
package com.fenvaro.camera10.activity;

import static com.fenvaro.camera10.activity.CameraScreenTest.fragment;
import static com.fenvaro.camera10.activity.CameraScreenTest.waitFor;
import static com.fenvaro.camera10.activity.PhotoJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hd.camera.sticker.filter.R;

@RunWith(RobolectricTestRunner.class)
public class CameraPermissionTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * Runs after each test so that no launched screen, and no camera it holds, carries over into
     * the next test.
     */
    @After
    public void close() {
        CameraScreenTest.closeAll();
    }

    @Test
    public void withoutCameraPermissionTheAppIsRelaunched() {
        CameraActivity activity = CameraScreenTest.launch();
        // Drains the whole queue of started intents and keeps the last one with the clear-task
        // flag, so other started activities do not hide the relaunch.
        Intent relaunch = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                relaunch = next;
            }
        }
        assertNotNull(relaunch);
        assertEquals(CameraActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void shutterWithoutStorageAsksForItFirst() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity activity = CameraScreenTest.launch();
        CooCameraFragment fragment = fragment(activity);
        // Filled zoom presets mark an opened camera, so the tap below reaches a shutter that is
        // ready.
        waitFor(() -> fragment.zoomRatioView != null && !fragment.zoomRatioView.getPresets().isEmpty());
        tap(activity, activity.findViewById(R.id.shutter_button));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        // The test only checks that the message contains the storage title, not the full text.
        assertTrue(message.getText().toString().contains(app.getString(R.string.permission_storage_title)));
    }
}
