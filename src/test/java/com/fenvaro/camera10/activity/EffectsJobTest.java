/*
 * Launches the camera screen on a simulated OpenGL ES 3.0 device. It checks that the selfie
 * segmentation stream starts with the expected graph, EGL context and side packets. It then checks
 * that picking the "Warm" filter and switching camera keeps segmentation on and leaves a
 * lookup-table filter at full intensity in the effect chain. Setup grants the camera permission
 * and sets the GL version before each test, and teardown closes what CameraScreenTest opened. The
 * recursive findText helper finds filter entries by their visible label.
 */
package com.fenvaro.camera10.activity;

import static com.fenvaro.camera10.activity.CameraScreenTest.fragment;
import static com.fenvaro.camera10.activity.CameraScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge;
import com.fenvaro.media.matrix.proc.algorithms.Algorithm;
import com.fenvaro.media.matrix.proc.algorithms.LookupTableFilter;
import com.google.mediapipe.solutions.segmentation.stream.Segmentation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hd.camera.sticker.filter.R;
import texture.ExternalGlFrame;

@RunWith(RobolectricTestRunner.class)
public class EffectsJobTest {
    @Before
    public void device() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A device with OpenGL ES 3.0, which the segmentation graph needs.
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor version in the
        // lower 16 bits.
        info.reqGlEsVersion = 0x30000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    @After
    public void close() {
        CameraScreenTest.closeAll();
    }

    /**
     * Searches the view tree depth-first and returns the first TextView whose text equals the
     * string exactly, or null if none does. contentEquals compares against any CharSequence, so
     * styled text also matches.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The instanceof test in the loop condition ends the loop at once for a leaf view, so only
        // ViewGroups are searched further.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void filterAndCameraSwitchRunTheChainThroughSegmentation() throws Exception {
        CameraActivity activity = CameraScreenTest.launch();
        CooCameraFragment fragment = fragment(activity);
        // The assertions below read the segmentation's solution info and side packets. So this
        // waits until the preview size is known, the shutter is enabled and the preview has built
        // its segmentation.
        waitFor(() -> fragment.previewSize != null && fragment.shutterEnabled
                && fragment.cameraPreview.getSegmentation$camera_app() != null);
        Segmentation segmentation = fragment.cameraPreview.getSegmentation$camera_app();
        assertNotNull(segmentation);
        assertTrue(segmentation.isStarted());
        assertEquals("selfie_segmentation_gpu_stream.binarypb", segmentation.getSolutionInfo().binaryGraphPath);
        assertNotNull(segmentation.getSolutionInfo().eglContext);
        assertEquals(false, segmentation.getSolutionInfo().staticImageMode);
        // Side packets come back as boxed values, so each expected literal must have the same
        // type: Integer 0, Float 0.7f and Boolean false.
        assertEquals(0, segmentation.getInputSidePackets().get("model_selection").getValue());
        assertEquals(0.7f, segmentation.getInputSidePackets().get("trim_intensity").getValue());
        assertEquals(false, segmentation.getInputSidePackets().get("alpha_mask").getValue());
        assertEquals(false, segmentation.getInputSidePackets().get("clear_transparent").getValue());

        // The user picks the "Warm" filter, then switches camera, which resets the preview's
        // effects (with the background blur that turns segmentation on).
        activity.findViewById(R.id.iv_main_filter).performClick();
        waitFor(() -> fragment.filterFragment != null && fragment.filterFragment.getView() != null);
        // If either label is not in the filter fragment's views, findText returns null and the
        // click throws a NullPointerException, which fails the test.
        findText(fragment.filterFragment.getView(), "Color").performClick();
        findText(fragment.filterFragment.getView(), "Warm").performClick();
        activity.findViewById(R.id.iv_main_changecamera).performClick();
        // The wait ends only when cameraId reads 1, the shutter is enabled again and the effect
        // processor has received an ExternalGlFrame after the switch.
        waitFor(() -> fragment.cameraId == 1 && fragment.shutterEnabled
                && fragment.effectProcessor.getLastFrame() instanceof ExternalGlFrame);
        assertTrue(fragment.cameraPreview.isSegmentationEnabled());
        // The frame the effect process got is the segmentation result's frame (no person found:
        // the input image).
        assertTrue(fragment.effectProcessor.getLastFrame() instanceof ExternalGlFrame);

        LookupTableFilter lut = null;
        // The loop keeps overwriting lut, so if the chain held several LookupTableFilters, the
        // last one is the one checked.
        for (Algorithm algorithm : fragment.effectProcessor.getAlgorithms()) {
            if (algorithm instanceof LookupTableFilter) {
                lut = (LookupTableFilter) algorithm;
            }
        }
        assertNotNull(lut);
        assertEquals(1.0f, lut.getIntensity(), 0f);
        // Reads the parameters back from the native side through the filter's handle. This checks
        // that the intensity also reached the native algorithm and that a lookup frame was
        // attached.
        assertEquals(1.0f, GpuImageProcNativeBridge.getAlgorithmParam(lut.getHandle(), "intensity"));
        assertNotNull(GpuImageProcNativeBridge.getAlgorithmParam(lut.getHandle(), "lut_frame"));
    }
}
