package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;
import com.fenvaro.video.ui.widget.player.dialog.ControllerFragment;
import com.fenvaro.video.ui.widget.player.dialog.PlaylistFragment;
import com.fenvaro.video.ui.widget.player.dialog.SettingsFragment;

import lib.media.video.R;
import lib.media.video.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the playlist, controller and settings dialogs. */
@RunWith(RobolectricTestRunner.class)
public class PlayerDialogsTest {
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
        activity = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(context.getPackageName() + ".video.VIEW").setClass(context, VideoPlayActivity.class)).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DialogFragment open(int button, String tag) {
        activity.findViewById(button).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** The first view showing this text in the dialog. */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(DialogFragment dialog, String text) {
        View view = find(dialog.requireView(), text);
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    @Test
    public void playlistSwitchesAndRemoves() {
        PlaylistFragment playlist = (PlaylistFragment) open(R.id.video_controller_playlist, PlaylistFragment.PLAYLIST_TAG);
        click(playlist, "b.mp4");
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.isPlaying());

        click(playlist, context.getString(R.string.video_delete));
        assertEquals(2, player.getPlaylist().size());
        assertEquals(2, player.getVideos().size());
        assertEquals(0, player.getCurrentIndex());
        assertEquals("b.mp4", player.getCurrentDataSource().getTitle());
    }

    @Test
    public void controllerSetsSpeedModeAspectSleepAndFindsNoTracks() {
        DialogFragment controller = open(R.id.video_controller_more, ControllerFragment.CONTROLLER_TAG);
        click(controller, "2.0x");
        assertEquals(2f, player.getSpeed(), 0f);
        click(controller, "Loop the list");
        assertEquals(VideoPlayerManager.PLAY_MODE_LOOP_LIST, player.getPlayMode());
        click(controller, "4:3");
        assertEquals(VideoPlayerManager.ASPECT_4_3, player.getAspectRatio());
        click(controller, "15 minutes");
        assertEquals(context.getString(R.string.sleep_hint, 15), ShadowToast.getTextOfLatestToast());
        click(controller, context.getString(R.string.audio_track));
        // The clip has no audio track to offer.
        assertEquals("No audio track", ShadowToast.getTextOfLatestToast());
        activity.adjustBrightness(0.3f);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void settingsKeepTheOrientation() {
        DialogFragment settings = open(R.id.video_controller_settings, SettingsFragment.SETTINGS_TAG);
        click(settings, "Landscape");
        assertEquals("2", PreferencesHelper.getInstance(context).getString("screen_orientation", "0"));
        click(settings, context.getString(R.string.video_settings_eq));
        assertTrue(PreferencesHelper.getInstance(context).getBoolean("is_eq_enable", false));
    }
}
