package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.ui.activity.VideoPlayActivity;

import lib.media.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: screenshot, lock, rotate, full screen and mute from the controller. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private VideoPlayActivity activity;
    private AudioManager audio;

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.reset();
        VideoTestSupport.knowClips();
        VideoTestSupport.bindableService();
        VideoTestSupport.grantStorage();
        audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        activity = Robolectric.buildActivity(VideoPlayActivity.class, new Intent(Intent.ACTION_VIEW)
                .setDataAndType(VideoTestSupport.clip("a.mp4"), "video/mp4").setClass(context, VideoPlayActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockHidesTheBarsAndHoldsBackUntilUnlocked() {
        click(R.id.video_controller_lock);
        assertEquals(View.GONE, activity.findViewById(R.id.video_controller_bottom).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertEquals(context.getString(R.string.unlock), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        click(R.id.video_controller_lock);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_controller_bottom).getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotateFullScreenAndMute() {
        click(R.id.video_controller_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        click(R.id.video_controller_full_screen);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        click(R.id.video_controller_full_screen);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        click(R.id.video_controller_mute);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.video_controller_mute);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void screenshotWithoutADrawnFrameSaysItFailed() throws Exception {
        click(R.id.video_controller_screenshot);
        assertEquals(context.getString(R.string.screen_shots_now), ShadowToast.getTextOfLatestToast());
        VideoTestSupport.drainDisk();
        assertEquals(context.getString(R.string.screen_shots_fail), ShadowToast.getTextOfLatestToast());
    }
}
