package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.ui.activity.VideoPlayActivity;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import java.io.File;
import java.time.Duration;

import lib.media.video.R;
import lib.media.video.util.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4, deleting the current video, and job 7, saving progress and play count. */
@RunWith(RobolectricTestRunner.class)
public class DeleteAndProgressTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private VideoPlayerManager player;
    private Uri a;
    private Uri b;

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.reset();
        VideoTestSupport.knowClips();
        VideoTestSupport.bindableService();
        VideoTestSupport.grantStorage();
        a = VideoTestSupport.clip("a.mp4");
        b = VideoTestSupport.clip("b.mp4");
        VideoTestSupport.videoRow(a, 2);
        VideoTestSupport.videoRow(b, 0);
        player = VideoPlayerManager.getInstance(context);
    }

    private VideoPlayActivity play(Uri uri) throws Exception {
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class,
                new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4").setClass(context, VideoPlayActivity.class)).setup().get();
        // The player looks its video up in the database on the disk thread.
        VideoTestSupport.drainDisk();
        return activity;
    }

    private void confirmDelete(VideoPlayActivity activity) throws Exception {
        activity.findViewById(R.id.video_controller_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onDeleteClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VideoTestSupport.drainDisk();
    }

    @Test
    public void deleteRemovesTheFileTheRowAndTheListEntry() throws Exception {
        VideoPlayActivity activity = play(a);
        VideoTestSupport.playlist("a.mp4", "b.mp4");
        VideoTestSupport.drainDisk();
        player.restoreIndex(0);

        confirmDelete(activity);
        assertEquals(context.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(a.getPath()).exists());
        assertNull(VideoTestSupport.row(a));
        assertEquals(1, player.getVideos().size());
        assertEquals("b.mp4", player.getCurrentDataSource().getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deletingTheOnlyVideoFinishes() throws Exception {
        VideoPlayActivity activity = play(b);
        confirmDelete(activity);
        assertNull(VideoTestSupport.row(b));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitSavesPositionPercentPlayCountAndLastPlay() throws Exception {
        VideoPlayActivity activity = play(a);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        int position = player.getProgress();
        activity.onBackPressed();
        VideoTestSupport.drainDisk();

        VideoEntity row = VideoTestSupport.row(a);
        assertEquals(3, row.getPlayCount());
        assertTrue(position >= 3000);
        assertEquals(position, row.getLastPosition());
        assertEquals(position * 100 / VideoTestSupport.CLIP_MILLIS, row.getProgress());
        assertEquals(a.getPath(), PreferencesHelper.getInstance(context).getString("last_play", null));
        assertEquals(new File(a.getPath()).getParent(), PreferencesHelper.getInstance(context).getString("last_play_folder", null));
    }
}
