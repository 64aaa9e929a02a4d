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

    static void grantStorage() {
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Android binds the player's service; Robolectric only does when told which binder to give. */
    static VideoPlayBackgroundService bindableService() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = new Intent(app, VideoPlayBackgroundService.class);
        VideoPlayBackgroundService service = Robolectric.buildService(VideoPlayBackgroundService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, VideoPlayBackgroundService.class), service.onBind(intent));
        return service;
    }
}
