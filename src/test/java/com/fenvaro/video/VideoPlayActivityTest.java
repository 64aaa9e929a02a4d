package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.android.controller.ActivityController;

/** Job 1: playing a video full screen, from a data URI and from the gallery's VIDEO action. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.reset();
        VideoTestSupport.knowClips();
        VideoTestSupport.bindableService();
    }

    private ActivityController<VideoPlayActivity> start(Intent intent) {
        boolean answered = false;
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, 0)) {
            answered |= VideoPlayActivity.class.getName().equals(info.activityInfo.name);
        }
        assertTrue("the manifest answers " + intent, answered);
        ActivityController<VideoPlayActivity> controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void dataUriAsksForStorageThenPlaysFullScreen() throws Exception {
        Uri uri = VideoTestSupport.clip("clip.mp4");
        VideoPlayActivity activity = start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4")).get();
        VideoPlayerManager player = VideoPlayerManager.getInstance(context);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(player.isPlaying());

        VideoTestSupport.grantStorage();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(player.isPlaying());
        assertEquals(VideoTestSupport.CLIP_MILLIS, player.getDuration());
        assertSame(activity.findViewById(R.id.rl_video_container), player.getPlayerView().getParent());
        TextView title = activity.findViewById(R.id.video_controller_title);
        assertEquals("clip.mp4", title.getText().toString());
    }

    @Test
    public void galleryActionPlaysTheUriItSetAndFinishesAtTheEnd() throws Exception {
        VideoTestSupport.grantStorage();
        VideoPlayerManager.getInstance(context).setVideoUri(VideoTestSupport.clip("gallery.mp4"));
        VideoPlayActivity activity = start(new Intent(context.getPackageName() + ".intent.action.VIDEO")).get();
        assertTrue(VideoPlayerManager.getInstance(context).isPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoTestSupport.CLIP_MILLIS + 1000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStorageFinishes() throws Exception {
        VideoPlayActivity activity = start(new Intent(Intent.ACTION_VIEW).setDataAndType(VideoTestSupport.clip("c.mp4"), "video/mp4")).get();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(activity.isFinishing());
    }
}
