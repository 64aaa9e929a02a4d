package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import java.time.Duration;

import lib.media.video.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 2: what the play mode does at the end of a video, and the previous/next buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlaybackTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private VideoPlayerManager player;
    private VideoPlayActivity activity;

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.reset();
        VideoTestSupport.knowClips();
        VideoTestSupport.bindableService();
        VideoTestSupport.grantStorage();
        VideoTestSupport.playlist("a.mp4", "b.mp4", "c.mp4");
        player = VideoPlayerManager.getInstance(context);
        // The notification's way back to the player: no data, so the playlist plays on.
        activity = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(context.getPackageName() + ".video.MAIN").setClass(context, VideoPlayActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void playToEnd() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoTestSupport.CLIP_MILLIS + 500));
    }

    @Test
    public void inOrderPlaysNextThenFinishesAfterTheLast() {
        assertTrue(player.isPlaying());
        playToEnd();
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        player.restoreIndex(2);
        playToEnd();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loopWrapsToTheFirstAndRepeatPlaysTheSameAgain() {
        player.setPlayMode(VideoPlayerManager.PLAY_MODE_LOOP_LIST);
        player.setCurrentIndex(2);
        shadowOf(Looper.getMainLooper()).idle();
        playToEnd();
        assertEquals(0, player.getCurrentIndex());

        player.setPlayMode(VideoPlayerManager.PLAY_MODE_REPEAT_ONE);
        playToEnd();
        assertEquals(0, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void previousAndNextStopAtTheEndsWithAHint() {
        activity.findViewById(R.id.video_controller_previous).performClick();
        assertEquals(context.getString(R.string.previous_hint), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.video_controller_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, player.getCurrentIndex());
        player.setCurrentIndex(2);
        activity.findViewById(R.id.video_controller_next).performClick();
        assertEquals(context.getString(R.string.next_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(2, player.getCurrentIndex());

        player.setPlayMode(VideoPlayerManager.PLAY_MODE_LOOP_LIST);
        activity.findViewById(R.id.video_controller_next).performClick();
        assertEquals(0, player.getCurrentIndex());
    }
}
