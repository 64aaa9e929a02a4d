package com.fenvaro.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.service.VideoPlayBackgroundService;
import com.fenvaro.video.ui.widget.player.VideoPlayerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import lib.media.video.util.PreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** What a device gives the player and the tests share: a clip, the bound service, fresh singletons. */
final class VideoTestSupport {
    static final int CLIP_MILLIS = 10000;

    private VideoTestSupport() {
    }

    /** Singletons built on an earlier test's Application are dropped. */
    static void reset() throws Exception {
        for (Class<?> c : new Class<?>[]{VideoPlayerManager.class, MediaDatabase.class, PreferencesHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            if (f.get(null) instanceof MediaDatabase) ((MediaDatabase) f.get(null)).close();
            f.set(null, null);
        }
    }

    /** Robolectric's MediaPlayer plays any source as a clip of CLIP_MILLIS, prepared at once. */
    static void knowClips() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MILLIS, 0));
    }

    static Uri clip(String name) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File file = new File(app.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        }
        return Uri.fromFile(file);
    }

    /** The playlist a folder screen would hand the player: these clips, the first one current. */
    static void playlist(String... names) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        VideoPlayerManager player = VideoPlayerManager.getInstance(app);
        player.setVideoUri(clip(names[0]));
        for (int i = 1; i < names.length; i++) {
            Uri uri = clip(names[i]);
            com.fenvaro.coplayer.entity.DataSource source = new com.fenvaro.coplayer.entity.DataSource(uri.getPath());
            source.setUri(uri);
            source.setTitle(names[i]);
            player.getPlaylist().add(source);
            com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity video = new com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity();
            video.setPath(uri.getPath());
            video.setTitle(names[i]);
            player.getVideos().add(video);
        }
    }

    /** Waits for the player's disk thread, then runs what it posted back. */
    static void drainDisk() throws Exception {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        new lib.media.video.data.executor.AppExecutors().diskIO().execute(done::countDown);
        done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** A row of the video table for this file, as the media scan writes it. */
    static void videoRow(Uri uri, int playCount) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        MediaDatabase db = MediaDatabase.getInstance(app);
        java.util.concurrent.Executors.newSingleThreadExecutor().submit(() -> {
            androidx.sqlite.db.SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
            sql.execSQL("INSERT OR IGNORE INTO folder (date_modified, video_count, folder_path) VALUES (1, 0, ?)", new Object[]{new File(uri.getPath()).getParent()});
            sql.execSQL("INSERT INTO video (folder_id, video_size, date_modified, video_duration, video_last_watch_time, video_last_watch_progress, video_width, video_height, audio_track, video_audio_track_index, thumbnail_error_count, video_play_count, video_title, video_path, video_is_private) VALUES ((SELECT folder_id FROM folder WHERE folder_path = ?), 1, 1, ?, 0, 0, 16, 9, 0, 0, 0, ?, ?, ?, 0)",
                    new Object[]{new File(uri.getPath()).getParent(), CLIP_MILLIS, playCount, uri.getLastPathSegment(), uri.getPath()});
            return null;
        }).get();
    }

    /** The row of this file, or null. */
    static com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity row(Uri uri) throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        return java.util.concurrent.Executors.newSingleThreadExecutor()
                .submit(() -> MediaDatabase.getInstance(app).videoDao().getVideoByPath(uri.getPath())).get();
    }

    static void grantStorage() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Android binds the player's service; Robolectric only does when told which binder to give. */
    static org.robolectric.android.controller.ServiceController<VideoPlayBackgroundService> bindableService() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, VideoPlayBackgroundService.class);
        org.robolectric.android.controller.ServiceController<VideoPlayBackgroundService> controller =
                Robolectric.buildService(VideoPlayBackgroundService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, VideoPlayBackgroundService.class), controller.get().onBind(intent));
        return controller;
    }
}
