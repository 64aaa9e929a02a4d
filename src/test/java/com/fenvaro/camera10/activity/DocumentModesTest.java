/*
 * Robolectric tests of the document and dehaze capture modes, run with native graphics.
 * startInMode waits for the camera, clicks a mode button, then waits for the mode number, an
 * enabled shutter, touches let through and, in mode 3, a detector surface texture. The document
 * test follows the shutter to the started correction activity. It checks the RGBA frame handed
 * over through DataHolder against the width and height extras, then runs that activity itself and
 * saves. The dehaze test expects one saved image.
 */
package com.fenvaro.camera10.activity;

import static com.fenvaro.camera10.activity.CameraScreenTest.fragment;
import static com.fenvaro.camera10.activity.CameraScreenTest.waitFor;
import static com.fenvaro.camera10.activity.PhotoJobTest.imageCount;
import static com.fenvaro.camera10.activity.PhotoJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.camera10.data.DataHolder;
import com.fenvaro.camera10.dynamic.DynamicManager;
import com.fenvaro.mediacv.MediacvImpl;
import com.fenvaro.mediacv.view.DocumentCorrectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import hd.camera.sticker.filter.R;

// Real pixels: the dehazed still is encoded again before it is saved.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class DocumentModesTest {
    private Application app;

    @Before
    public void grant() {
        app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void close() {
        CameraScreenTest.closeAll();
    }

    /**
     * The mode numbers used here are 3 for document and 4 for dehaze; the assertion at the end
     * fails if the click did not switch modes within the wait.
     */
    private CooCameraFragment startInMode(CameraActivity activity, int button, int mode) throws Exception {
        CooCameraFragment fragment = fragment(activity);
        waitFor(() -> fragment.previewSize != null && fragment.shutterEnabled);
        activity.findViewById(button).performClick();
        waitFor(() -> fragment.currentMode == mode && fragment.shutterEnabled
                && (mode != 3 || fragment.detectorSurfaceTexture != null) && !fragment.interceptLayout.isIntercept());
        assertEquals(mode, fragment.currentMode);
        return fragment;
    }

    @Test
    public void documentCaptureOpensTheCorrectionScreenWhichSavesTheStraightenedPage() throws Exception {
        CameraActivity activity = CameraScreenTest.launch();
        CooCameraFragment fragment = startInMode(activity, R.id.img_document, 3);
        assertTrue(fragment.documentDetector instanceof MediacvImpl);
        assertEquals(View.VISIBLE, fragment.documentsShapeView.getVisibility());

        tap(activity, activity.findViewById(R.id.shutter_button));
        // A one-element array lets the lambda store the intent it finds.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertNotNull(started[0]);
        assertEquals(DynamicManager.DOCUMENT_ACTIVITY_CLASS, started[0].getComponent().getClassName());
        int width = started[0].getIntExtra(DynamicManager.EXTRA_WIDTH, 0);
        byte[] rgba = (byte[]) DataHolder.getInstance().getData(DynamicManager.KEY_IMAGE_DATA);
        // RGBA takes 4 bytes per pixel, so a 1280 by 720 frame must be 3,686,400 bytes.
        assertEquals(width * started[0].getIntExtra(DynamicManager.EXTRA_HEIGHT, 0) * 4, rgba.length);

        // Built with the captured intent, so the correction screen reads the same extras and the
        // frame held in DataHolder.
        DocumentCorrectActivity correct = Robolectric.buildActivity(DocumentCorrectActivity.class, started[0]).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment screen = (DialogFragment) correct.getSupportFragmentManager().findFragmentByTag("ImageCorrectFragment");
        screen.requireView().findViewById(R.id.correct_save).performClick();
        // Saving finishes the correction screen and leaves exactly one image in the media store.
        assertTrue(correct.isFinishing());
        assertEquals(1, imageCount(app));
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.RELATIVE_PATH, MediaStore.MediaColumns.WIDTH}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("DCIM/Camera/", c.getString(0));
            // The whole frame is the page when no corner was moved.
            assertEquals(width, c.getInt(1));
        }
    }

    @Test
    public void dehazeCaptureSavesTheProcessedStill() throws Exception {
        CameraActivity activity = CameraScreenTest.launch();
        CooCameraFragment fragment = startInMode(activity, R.id.img_dehaze, 4);
        tap(activity, activity.findViewById(R.id.shutter_button));
        // Waits for at least one image and for a saved uri whose last segment is not -1.
        waitFor(() -> imageCount(app) > 0 && fragment.lastSavedUri != null
                && !fragment.lastSavedUri.getLastPathSegment().equals("-1"));
        assertEquals(1, imageCount(app));
        // Dehaze mode uses the same MediacvImpl detector as document mode.
        assertTrue(fragment.documentDetector instanceof MediacvImpl);
    }
}
