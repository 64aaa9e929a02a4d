package com.fenvaro.video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.coplayer.entity.DataSource;
import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;
import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lib.media.video.data.executor.AppExecutors;
import lib.media.video.util.PreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What a device gives the player and the tests share: clips, the bound service, fresh singletons. */
final class VideoTestSupport {
    static final int CLIP_MILLIS = 10000;

    private VideoTestSupport() {
    }

    private static Application app() {
        return ApplicationProvider.getApplicationContext();
    }

    /**
     * Singletons built on an earlier test's Application are dropped (the database is not closed: a query
     * still opening it on an earlier test's thread would deadlock with the close).
     */
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{VideoPlayerManager.class, MediaDatabase.class, PreferencesHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Robolectric's MediaPlayer plays any source as a clip of CLIP_MILLIS, prepared at once. */
    static void knowClips() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
    }

    static Uri clip(String name) throws Exception {
        File file = new File(app().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        }
        return Uri.fromFile(file);
    }

    /** The playlist a folder screen would hand the player: these clips, the first one current. */
    static void playlist(String... names) throws Exception {
        VideoPlayerManager player = VideoPlayerManager.getInstance(app());
        player.setVideoUri(clip(names[0]));
        for (int i = 1; i < names.length; i++) {
            Uri uri = clip(names[i]);
            DataSource source = new DataSource(uri.getPath());
            source.setUri(uri);
            source.setTitle(names[i]);
            player.getPlaylist().add(source);
            VideoEntity video = new VideoEntity();
            video.setPath(uri.getPath());
            video.setTitle(names[i]);
            player.getVideos().add(video);
        }
    }

    /** Waits for the player's disk thread, then runs what it posted back. */
    static void drainDisk() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        new AppExecutors().diskIO().execute(done::countDown);
        if (!done.await(120, TimeUnit.SECONDS)) throw new AssertionError("disk thread busy");
        ShadowLooper.idleMainLooper();
    }

    /** A row of the video table for this file, in a folder row of its directory. */
    static void videoRow(Uri uri, int playCount) throws Exception {
        String folder = new File(uri.getPath()).getParent();
        Executors.newSingleThreadExecutor().submit(() -> {
            androidx.sqlite.db.SupportSQLiteDatabase sql = MediaDatabase.getInstance(app()).getOpenHelper().getWritableDatabase();
            sql.execSQL("INSERT OR IGNORE INTO folder (date_modified, video_count, folder_path) VALUES (1, 0, ?)", new Object[]{folder});
            sql.execSQL("INSERT INTO video (folder_id, video_size, date_modified, video_duration, video_last_watch_time, video_last_watch_progress, video_width, video_height, audio_track, video_audio_track_index, thumbnail_error_count, video_play_count, video_title, video_path, video_is_private) VALUES ((SELECT folder_id FROM folder WHERE folder_path = ?), 1, 1, ?, 0, 0, 16, 9, 0, 0, 0, ?, ?, ?, 0)",
                    new Object[]{folder, CLIP_MILLIS, playCount, uri.getLastPathSegment(), uri.getPath()});
            return null;
        }).get();
    }

    /** The row of this file, or null. */
    static VideoEntity row(Uri uri) throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> MediaDatabase.getInstance(app()).videoDao().getVideoByPath(uri.getPath())).get();
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Android binds the player's service; Robolectric only does when told which binder to give. */
    static ServiceController<VideoPlayBackgroundService> bindableService() {
        Intent intent = new Intent(app(), VideoPlayBackgroundService.class);
        ServiceController<VideoPlayBackgroundService> controller = Robolectric.buildService(VideoPlayBackgroundService.class, intent).create();
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), VideoPlayBackgroundService.class), controller.get().onBind(intent));
        return controller;
    }
}
