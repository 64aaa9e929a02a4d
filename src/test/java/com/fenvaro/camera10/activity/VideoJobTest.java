/*
 * Covers video recording. A clip started in video mode can be paused and resumed with the record
 * button and stopped with the shutter, after which it is published under DCIM/Camera and the
 * screen returns to photo mode. A second pause must not change the recorded time. A clip that
 * can't be moved to its target path must leave no MediaStore row and keep its source file. The
 * camera tests grant camera, audio and media-read permissions and wait for zoom presets before
 * pressing buttons. Teardown closes what CameraScreenTest opened.
 */
package com.fenvaro.camera10.activity;

import static com.fenvaro.camera10.activity.CameraScreenTest.fragment;
import static com.fenvaro.camera10.activity.CameraScreenTest.waitFor;
import static com.fenvaro.camera10.activity.PhotoJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import hd.camera.sticker.filter.R;
import media.save.MediaSaveViewModel;

@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @org.junit.After
    public void close() {
        CameraScreenTest.closeAll();
    }

    @Test
    public void recordThenStopPublishesTheClipAndReturnsToPhotoMode() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        CameraActivity activity = CameraScreenTest.launch();
        CooCameraFragment fragment = fragment(activity);
        // The buttons below are pressed only after the zoom view exists and has presets.
        waitFor(() -> fragment.zoomRatioView != null && !fragment.zoomRatioView.getPresets().isEmpty());

        // In photo mode the record button switches to video mode (currentMode 1); the video mode
        // button then starts recording.
        activity.findViewById(R.id.record_button).performClick();
        waitFor(() -> fragment.currentMode == 1 && fragment.shutterEnabled && fragment.videoSize != null);
        activity.findViewById(R.id.video_mode_button).performClick();
        waitFor(() -> fragment.cameraController.isRecording());
        assertTrue(fragment.cameraController.isRecording());
        // The recorder reports videoState 0 while recording and 2 while paused, as the checks here
        // and below show.
        assertEquals(0, fragment.videoState);

        // The record button pauses and resumes while recording.
        activity.findViewById(R.id.record_button).performClick();
        // The pause is checked with no wait in between, so the record button's click changes the
        // recorder state on the same call.
        assertTrue(fragment.cameraController.isVideoPaused());
        assertEquals(2, fragment.videoState);
        activity.findViewById(R.id.record_button).performClick();
        assertEquals(false, fragment.cameraController.isVideoPaused());

        // The shutter must be enabled before the tap, which stops recording and returns to mode 0.
        waitFor(() -> fragment.shutterEnabled);
        tap(activity, activity.findViewById(R.id.shutter_button));
        waitFor(() -> fragment.currentMode == 0 && !fragment.cameraController.isRecording());
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns.IS_PENDING, MediaStore.MediaColumns.RELATIVE_PATH}, null, null, null)) {
            // Reads only the first video row, which must be published (IS_PENDING 0) and stored in
            // DCIM/Camera/.
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
            assertEquals("DCIM/Camera/", c.getString(1));
        }
        assertEquals(0, fragment.currentMode);
    }

    @Test
    public void aSecondPauseKeepsTheRecordedTime() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        CameraActivity activity = CameraScreenTest.launch();
        CooCameraFragment fragment = fragment(activity);
        waitFor(() -> fragment.zoomRatioView != null && !fragment.zoomRatioView.getPresets().isEmpty());
        activity.findViewById(R.id.record_button).performClick();
        waitFor(() -> fragment.currentMode == 1 && fragment.shutterEnabled && fragment.videoSize != null);
        activity.findViewById(R.id.video_mode_button).performClick();
        waitFor(() -> fragment.cameraController.isRecording());

        // Pauses through the controller instead of the button and samples the recorded time right
        // after the first pause.
        fragment.cameraController.pauseRecording();
        long recorded = fragment.cameraController.videoRecorder.getRecordedTime();
        // Moves the main looper's clock two seconds ahead, so a recorder that kept counting while
        // paused would now report a larger time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Pausing an already paused recorder must keep the sampled time; adding the paused span
        // again would fail the assertion.
        fragment.cameraController.pauseRecording();
        assertEquals(recorded, fragment.cameraController.videoRecorder.getRecordedTime());
        // The shutter tap then stops recording, and the wait confirms the return to photo mode.
        tap(activity, activity.findViewById(R.id.shutter_button));
        waitFor(() -> fragment.currentMode == 0 && !fragment.cameraController.isRecording());
    }

    @Test
    public void aClipThatCannotBeMovedIsNotRecorded() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MediaSaveViewModel model = new MediaSaveViewModel(app);
        // The source clip is a three-byte file in the cache directory.
        File clip = new File(app.getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[]{1, 2, 3});
        ContentValues values = new ContentValues();
        values.put("mime_type", "video/mp4");
        // The target path lies in a "missing" cache subfolder that the test never creates.
        values.put("_data", new File(app.getCacheDir(), "missing/VIDEO_1.mp4").getPath());
        MediaSaveViewModel.OnSavedListener listener = uri -> { };
        // The listener does nothing; the result is checked through the content resolver instead.
        model.saveVideo(clip.getPath(), 1000L, values, listener, app.getContentResolver());
        // Acts as a barrier: get blocks until an empty task has run on the executor that received
        // the save.
        CompletableFuture.runAsync(() -> { }, MediaSaveViewModel.getSaveExecutor(model)).get();
        try (Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"}, null, null, null)) {
            // No video row may remain after the failed move.
            assertEquals(0, c.getCount());
        }
        // The source clip must still exist, so a failed move does not delete it.
        assertTrue(clip.exists());
        // Called by hand because no ViewModelStore owns this model.
        model.onCleared();
    }
}
