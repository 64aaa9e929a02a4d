/*
 * Drives VideoPlayActivity under Robolectric the way a user would. Each test starts the activity
 * by an intent the manifest must resolve to it, then clicks controller buttons, dialog entries and
 * float-window handles and advances the main looper's clock. It then checks the shared
 * VideoPlayerManager singleton, the window, toasts, stored preferences and database rows. setUp
 * resets shared test state, registers the test clips and a bindable service, and takes the player
 * before any activity exists. Work the player posts to the main looper runs in idle() or idleFor,
 * and disk work is awaited with VideoTestSupport.drainDisk before files, rows or preferences are
 * read.
 */
package com.fenvaro.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;
import com.fenvaro.video.ui.widget.player.dialog.ControllerFragment;
import com.fenvaro.video.ui.widget.player.dialog.PlaylistFragment;
import com.fenvaro.video.ui.widget.player.dialog.SettingsFragment;

import java.io.File;
import java.time.Duration;

import lib.media.player.window.FloatWindow;
import lib.media.video.R;
import lib.media.video.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The full-screen player, each part started by its intent and driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * This singleton is taken in setUp; the activity and the float window act on the same instance
     * the tests check.
     */
    private VideoPlayerManager player;
    private VideoPlayActivity activity;
    /**
     * Kept so that a test can recreate the activity as after a configuration change.
     */
    private ActivityController<VideoPlayActivity> controller;

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.reset();
        VideoTestSupport.knowClips();
        VideoTestSupport.bindableService();
        player = VideoPlayerManager.getInstance(app);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VideoPlayActivity start(Intent intent) {
        boolean answered = false;
        for (android.content.pm.ResolveInfo info : app.getPackageManager().queryIntentActivities(intent, 0)) {
            // The loop ORs over every resolver, so the check passes when any match is
            // VideoPlayActivity.
            answered |= VideoPlayActivity.class.getName().equals(info.activityInfo.name);
        }
        // Fails early when the manifest does not route the intent to the player, instead of
        // building the activity by class alone.
        assertTrue("the manifest answers " + intent, answered);
        // setup() takes the activity through create, start and resume, and idle() then runs what
        // it posted.
        controller = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private VideoPlayActivity view(Uri uri) {
        // An ACTION_VIEW with a video/mp4 type, as another app would send.
        return start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
    }

    /** A playlist of three, reached the way the notification comes back: no data, the list plays on. */
    private void playlistOfThree() throws Exception {
        VideoTestSupport.grantStorage();
        VideoTestSupport.playlist("a.mp4", "b.mp4", "c.mp4");
        start(new Intent(app.getPackageName() + ".video.MAIN"));
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void playToEnd() {
        // Advancing the clock 500 ms past the clip's length lets playback reach its end and the
        // completion handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VideoTestSupport.CLIP_MILLIS + 500));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void dataUriAsksForStorageThenPlaysFullScreen() throws Exception {
        view(VideoTestSupport.clip("clip.mp4"));
        // Before storage is granted, the activity only asks for READ_EXTERNAL_STORAGE and does not
        // start playing.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(player.isPlaying());
        VideoTestSupport.grantStorage();
        // The result is delivered by hand with request code 1; a grant result of 0 is
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});
        idle();
        assertTrue(player.isPlaying());
        assertEquals(VideoTestSupport.CLIP_MILLIS, player.getDuration());
        // The player's view is attached to the activity's video container, and the title shows the
        // file name.
        assertSame(activity.findViewById(R.id.rl_video_container), player.getPlayerView().getParent());
        assertEquals("clip.mp4", ((TextView) activity.findViewById(R.id.video_controller_title)).getText().toString());
    }

    @Test
    public void deniedStorageFinishes() throws Exception {
        view(VideoTestSupport.clip("c.mp4"));
        // -1 is PERMISSION_DENIED, on which the activity finishes.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void galleryActionPlaysTheUriItSetAndFinishesAtTheEnd() throws Exception {
        VideoTestSupport.grantStorage();
        // The URI is set on the player before the activity starts, and the .intent.action.VIDEO
        // action plays that URI.
        player.setVideoUri(VideoTestSupport.clip("gallery.mp4"));
        start(new Intent(app.getPackageName() + ".intent.action.VIDEO"));
        assertTrue(player.isPlaying());
        playToEnd();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void inOrderPlaysNextThenFinishesAfterTheLast() throws Exception {
        playlistOfThree();
        // In order mode, the end of the first clip moves on to index 1 and keeps playing.
        playToEnd();
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        // restoreIndex makes the last clip current, so its end has no successor and the activity
        // finishes.
        player.restoreIndex(2);
        playToEnd();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loopWrapsToTheFirstAndRepeatPlaysTheSameAgain() throws Exception {
        playlistOfThree();
        player.setPlayMode(VideoPlayerManager.PLAY_MODE_LOOP_LIST);
        // Starting from the last clip, index 2, list looping wraps to index 0.
        player.setCurrentIndex(2);
        idle();
        playToEnd();
        assertEquals(0, player.getCurrentIndex());
        // Repeat-one replays the same clip, so the index stays 0 and the activity keeps going.
        player.setPlayMode(VideoPlayerManager.PLAY_MODE_REPEAT_ONE);
        playToEnd();
        assertEquals(0, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void previousAndNextStopAtTheEndsWithAHint() throws Exception {
        playlistOfThree();
        // At index 0, previous stays put and shows the previous_hint toast.
        click(R.id.video_controller_previous);
        assertEquals(app.getString(R.string.previous_hint), toast());
        click(R.id.video_controller_next);
        assertEquals(1, player.getCurrentIndex());
        player.setCurrentIndex(2);
        // At the last index, next shows next_hint; with list looping switched on, the same click
        // wraps to 0.
        click(R.id.video_controller_next);
        assertEquals(app.getString(R.string.next_hint), toast());
        player.setPlayMode(VideoPlayerManager.PLAY_MODE_LOOP_LIST);
        click(R.id.video_controller_next);
        assertEquals(0, player.getCurrentIndex());
    }

    /**
     * Clicks the button, then looks the dialog up by its fragment tag; the tag serves as the
     * failure message if none appears.
     */
    private DialogFragment open(int button, String tag) {
        click(button);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. Views that are
     * not groups have no children to visit, and null means no match.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static void click(DialogFragment dialog, String text) {
        find(dialog.requireView(), text).performClick();
        idle();
    }

    @Test
    public void playlistSwitchesAndRemoves() throws Exception {
        playlistOfThree();
        DialogFragment playlist = open(R.id.video_controller_playlist, PlaylistFragment.PLAYLIST_TAG);
        // Choosing b.mp4 in the playlist makes it current at index 1 and plays it.
        click(playlist, "b.mp4");
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        // The first delete entry in view order is clicked. It removes one entry from both the
        // playlist and the videos, and b.mp4 stays current.
        click(playlist, app.getString(R.string.video_delete));
        assertEquals(2, player.getPlaylist().size());
        assertEquals(2, player.getVideos().size());
        assertEquals("b.mp4", player.getCurrentDataSource().getTitle());

        // the screen is made again (say, on a theme change): the restored playlist lists the two left
        activity = controller.recreate().get();
        idle();
        playlist = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(PlaylistFragment.PLAYLIST_TAG);
        assertNotNull(find(playlist.requireView(), "c.mp4"));
    }

    @Test
    public void controllerSetsSpeedModeAspectSleepAndTracks() throws Exception {
        playlistOfThree();
        DialogFragment controller = open(R.id.video_controller_more, ControllerFragment.CONTROLLER_TAG);
        // Dialog entries are found by their shown text, so these strings must match the labels
        // exactly.
        click(controller, "2.0x");
        assertEquals(2f, player.getSpeed(), 0f);
        click(controller, "Loop the list");
        assertEquals(VideoPlayerManager.PLAY_MODE_LOOP_LIST, player.getPlayMode());
        click(controller, "4:3");
        assertEquals(VideoPlayerManager.ASPECT_4_3, player.getAspectRatio());
        click(controller, "15 minutes");
        // The sleep hint is formatted with the chosen 15 minutes.
        assertEquals(app.getString(R.string.sleep_hint, 15), toast());
        click(controller, app.getString(R.string.audio_track));
        // The test clips carry no audio track, so choosing tracks only shows a toast.
        assertEquals("No audio track", toast());
        // adjustBrightness writes the window's screenBrightness, which is read back here.
        activity.adjustBrightness(0.3f);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void settingsKeepTheOrientationAndEqualizer() throws Exception {
        playlistOfThree();
        DialogFragment settings = open(R.id.video_controller_settings, SettingsFragment.SETTINGS_TAG);
        click(settings, "Landscape");
        // Landscape is stored as the string 2 under screen_orientation; 0 is only the default
        // passed for a missing value.
        assertEquals("2", PreferencesHelper.getInstance(app).getString("screen_orientation", "0"));
        click(settings, app.getString(R.string.video_settings_eq));
        // The equalizer entry switches is_eq_enable on.
        assertTrue(PreferencesHelper.getInstance(app).getBoolean("is_eq_enable", false));
    }

    /**
     * Creates a clip file plus its database row with the given play count.
     */
    private Uri rowedClip(String name, int playCount) throws Exception {
        Uri uri = VideoTestSupport.clip(name);
        VideoTestSupport.videoRow(uri, playCount);
        return uri;
    }

    private void confirmDelete() throws Exception {
        // Delete sits in the more controller and asks for confirmation in an AlertDialog, whose
        // positive button confirms.
        click(open(R.id.video_controller_more, ControllerFragment.CONTROLLER_TAG), app.getString(R.string.video_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(); // the dialog hands the click on through a message
        // Waits for the file and row removal done off the main thread.
        VideoTestSupport.drainDisk();
    }

    @Test
    public void deleteRemovesTheFileTheRowAndTheListEntry() throws Exception {
        VideoTestSupport.grantStorage();
        Uri a = rowedClip("a.mp4", 2);
        rowedClip("b.mp4", 0);
        view(a);
        VideoTestSupport.playlist("a.mp4", "b.mp4");
        // The playlist is set after opening a, and pending disk work is drained before the delete.
        VideoTestSupport.drainDisk();
        confirmDelete();
        assertEquals(app.getString(R.string.delete_success), toast());
        // The delete removes the file, its row and the player entry. Playback moves on to b, and
        // the activity stays open.
        assertFalse(new File(a.getPath()).exists());
        assertNull(VideoTestSupport.row(a));
        assertEquals(1, player.getVideos().size());
        assertEquals("b.mp4", player.getCurrentDataSource().getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletingTheOnlyVideoFinishes() throws Exception {
        VideoTestSupport.grantStorage();
        Uri b = rowedClip("b.mp4", 0);
        view(b);
        VideoTestSupport.drainDisk();
        confirmDelete();
        assertNull(VideoTestSupport.row(b));
        // With no other video left, the activity finishes.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitSavesPositionPercentPlayCountAndLastPlay() throws Exception {
        VideoTestSupport.grantStorage();
        Uri a = rowedClip("a.mp4", 2);
        view(a);
        VideoTestSupport.drainDisk();
        // Three seconds of playback run before back saves the state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        int position = player.getProgress();
        activity.onBackPressed();
        VideoTestSupport.drainDisk();
        VideoEntity row = VideoTestSupport.row(a);
        // The play count rises from 2 to 3 on exit.
        assertEquals(3, row.getPlayCount());
        assertTrue(position >= 3000);
        assertEquals(position, row.getLastPosition());
        // Progress is an integer percent of the clip length, rounded down by integer division. The
        // saved position is the one read just before back.
        assertEquals(position * 100 / VideoTestSupport.CLIP_MILLIS, row.getProgress());
        assertEquals(a.getPath(), PreferencesHelper.getInstance(app).getString("last_play", null));
        // last_play_folder is the parent directory of the played file.
        assertEquals(new File(a.getPath()).getParent(), PreferencesHelper.getInstance(app).getString("last_play_folder", null));
    }

    @Test
    public void lockHidesTheBarsAndHoldsBackUntilUnlocked() throws Exception {
        playlistOfThree();
        // Locking hides the bottom bar and requests portrait.
        click(R.id.video_controller_lock);
        assertEquals(View.GONE, activity.findViewById(R.id.video_controller_bottom).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        // While locked, back only shows the unlock toast and the activity stays.
        activity.onBackPressed();
        assertEquals(app.getString(R.string.unlock), toast());
        assertFalse(activity.isFinishing());
        click(R.id.video_controller_lock);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_controller_bottom).getVisibility());
        // After unlocking, the bar is back and back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rotateFullScreenMuteAndScreenshot() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 5 so muting and unmuting can be checked against it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        playlistOfThree();
        // rotate requests landscape. Full screen sets FLAG_FULLSCREEN, and a second click clears
        // it.
        click(R.id.video_controller_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        click(R.id.video_controller_full_screen);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        click(R.id.video_controller_full_screen);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Mute sets the music stream to 0, and the second click restores the earlier 5.
        click(R.id.video_controller_mute);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        click(R.id.video_controller_mute);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // No frame is drawn on this host, so the screenshot says it failed.
        click(R.id.video_controller_screenshot);
        // The start toast shows at once; the failure toast comes only after the disk work drains.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.screen_shots_now)));
        VideoTestSupport.drainDisk();
        assertEquals(app.getString(R.string.screen_shots_fail), toast());
    }

    private FloatWindow openWindow() {
        // Overlay permission is granted first, so the float button opens the window rather than
        // the settings screen.
        ShadowSettings.setCanDrawOverlays(true);
        click(R.id.video_controller_float);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The window is found among the views added to the shadow window manager; if no
        // FloatWindow is there, the test fails.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (view instanceof FloatWindow) return (FloatWindow) view;
        }
        throw new AssertionError("no float window");
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are both now, and x and y are in the receiving view's coordinates.
        // The event is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void floatWindowWithoutOverlayPermissionAsksForIt() throws Exception {
        playlistOfThree();
        ShadowSettings.setCanDrawOverlays(false);
        click(R.id.video_controller_float);
        // Without overlay permission, the float button opens the system's overlay permission
        // screen and leaves the player open.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void floatWindowPlaysOnResizesAt16To9WithinBoundsAndDrags() throws Exception {
        playlistOfThree();
        FloatWindow window = openWindow();
        // Opening the float window finishes the activity while playback goes on.
        assertTrue(activity.isFinishing());
        assertTrue(player.isFloatWindowShown());
        assertTrue(player.isPlaying());
        int max = app.getResources().getDisplayMetrics().widthPixels;
        View handle = window.findViewById(R.id.video_window_resize);
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        // Dragging the resize handle far right clamps the width to the screen width. The height
        // follows at 9/16 with integer division, so a width of 1080 would give 607.
        touch(handle, MotionEvent.ACTION_MOVE, 5000, 0);
        assertEquals(max, window.getWindowWidth());
        assertEquals(max * 9 / 16, window.getWindowHeight());
        touch(handle, MotionEvent.ACTION_MOVE, -5000, 0);
        // Dragging far left clamps the width at window_min_width, and the height again follows at
        // 9/16.
        int min = app.getResources().getDimensionPixelOffset(R.dimen.window_min_width);
        assertEquals(min, window.getWindowWidth());
        assertEquals(min * 9 / 16, window.getWindowHeight());
        touch(handle, MotionEvent.ACTION_UP, -5000, 0);
        int x = window.getWindowX();
        // A drag from (10, 10) to (110, 70) moves the window by the 100 px difference in x.
        touch(window, MotionEvent.ACTION_DOWN, 10, 10);
        touch(window, MotionEvent.ACTION_MOVE, 60, 40);
        touch(window, MotionEvent.ACTION_MOVE, 110, 70);
        touch(window, MotionEvent.ACTION_UP, 110, 70);
        assertEquals(x + 100, window.getWindowX());
    }

    @Test
    public void floatWindowBackToFullScreenOpensThePlayerAndCloseEndsPlayback() throws Exception {
        playlistOfThree();
        FloatWindow window = openWindow();
        // Back to full screen hides the window and clears the player's float flag.
        window.findViewById(R.id.video_window_full_screen).performClick();
        idle();
        assertFalse(window.isShowing());
        assertFalse(player.isFloatWindowShown());
        boolean opened = false;
        // All started activities are drained, and any one aimed at VideoPlayActivity counts.
        for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
            opened |= i.getComponent() != null && VideoPlayActivity.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(opened);

        // The .video.VIEW action opens the player again so that the window can be reopened.
        start(new Intent(app.getPackageName() + ".video.VIEW"));
        FloatWindow again = openWindow();
        // Close hides the window, stops playback and clears the data source.
        again.findViewById(R.id.video_window_close).performClick();
        assertFalse(again.isShowing());
        assertFalse(player.isPlaying());
        assertFalse(player.isSourceSet());
    }
}
