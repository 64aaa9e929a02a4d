/*
 * Drives background video playback under Robolectric. Closing the full-screen player hands
 * playback to VideoPlayBackgroundService, whose broadcast actions toggle play and pause, skip
 * ahead, reopen the player and exit, and whose sleep timer stops it. setUp resets shared test
 * state, registers clips and a bindable service, grants storage and sets a two-clip playlist. It
 * then takes the VideoPlayerManager singleton, which the activity, the service and the assertions
 * all share. Each action is sent as a broadcast and the main looper is idled afterwards, so its
 * handler has run before the next check.
 */
package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import java.time.Duration;
import java.util.Collections;

import lib.media.video.R;
import lib.media.video.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Playback moves to the service, its notification buttons, its sleep timer. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlaybackTest {
    /**
     * The id under which the test looks up the service's notification in NotificationManager.
     */
    private static final int NOTIFICATION_ID = -16772352;
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Controller of the service that setUp makes bindable; the tests read its instance and destroy
     * it.
     */
    private ServiceController<VideoPlayBackgroundService> service;
    private VideoPlayerManager player;

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.reset();
        VideoTestSupport.knowClips();
        service = VideoTestSupport.bindableService();
        VideoTestSupport.grantStorage();
        VideoTestSupport.playlist("a.mp4", "b.mp4");
        player = VideoPlayerManager.getInstance(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setPackage keeps the broadcast inside this app, and idle() then runs the main-thread
     * receiver before the caller checks the result.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        idle();
    }

    @Test
    public void closeMovesPlaybackToTheNotificationWhoseButtonsWork() {
        // The activity is started with the app's .video.MAIN action and an explicit class, and
        // plays the prepared playlist.
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(app.getPackageName() + ".video.MAIN").setClass(app, VideoPlayActivity.class)).setup().get();
        idle();
        // The more controller is opened first, as a user does before choosing close.
        activity.findViewById(R.id.video_controller_more).performClick();
        idle();
        activity.onCloseClick();
        idle();
        assertTrue(activity.isFinishing());
        // After close, the activity finishes while background play is switched on and the player
        // view is detached from the closed screen.
        assertTrue(player.isBackgroundPlayEnabled());
        assertNull(player.getPlayerView().getParent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is both posted under its id and handed to the service as its foreground
        // notification.
        assertNotNull(shadowOf(nm).getNotification(NOTIFICATION_ID));
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        // The system now lists the service as running in the foreground.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, VideoPlayBackgroundService.class);
        info.foreground = true;
        // The shadow ActivityManager is given this foreground service entry before
        // isServiceRunning is checked.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
        assertTrue(player.isServiceRunning());

        // Play-pause toggles: the first broadcast pauses the playing clip and the second resumes
        // it.
        send(VideoPlayBackgroundService.playPauseAction);
        assertFalse(player.isPlaying());
        send(VideoPlayBackgroundService.playPauseAction);
        assertTrue(player.isPlaying());
        // next moves from the first clip, index 0, to the second.
        send(VideoPlayBackgroundService.nextAction);
        assertEquals(1, player.getCurrentIndex());

        // Tapping the notification starts an activity, turns background play off and has the
        // service stop itself.
        send(VideoPlayBackgroundService.notificationClickAction);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertFalse(player.isBackgroundPlayEnabled());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void exitSavesTheLastPlayedPath() throws Exception {
        // Playback must run and background play must be on before the notification is shown, so
        // that exit has something to end.
        player.startPlayback();
        idle();
        player.setBackgroundPlay(true);
        service.get().updateNotification();
        send(VideoPlayBackgroundService.exitAction);
        // Destroying the service and then draining background disk work lets the last played path
        // reach the preferences before it is read.
        service.destroy();
        VideoTestSupport.drainDisk();
        // last_play holds the path of the first playlist entry, which is the clip that was
        // playing.
        assertEquals(player.getVideos().get(0).getPath(), PreferencesHelper.getInstance(app).getString("last_play", null));
    }

    @Test
    public void sleepTimerEndsTheServiceEvenWithoutANotification() {
        player.startPlayback();
        idle();
        // The timer is set for 2000 ms and the clock is advanced 2500 ms. No notification was ever
        // shown, yet the service still stops itself.
        service.get().startSleepTimer(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
