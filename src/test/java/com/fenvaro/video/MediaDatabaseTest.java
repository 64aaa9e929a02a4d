package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9: the media database co_media, version 3, new and upgraded from version 1. */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final ExecutorService io = Executors.newSingleThreadExecutor();

    /** Room refuses queries on the main thread, which is the test's thread. */
    private <T> T onIo(Callable<T> call) throws Exception {
        return io.submit(call).get();
    }

    static void resetDatabase() throws Exception {
        Field f = MediaDatabase.class.getDeclaredField("instance");
        f.setAccessible(true);
        MediaDatabase db = (MediaDatabase) f.get(null);
        if (db != null) db.close();
        f.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        VideoTestSupport.reset();
    }

    @After
    public void tearDown() throws Exception {
        resetDatabase();
        io.shutdown();
    }

    private static int count(SupportSQLiteDatabase db, String sql, Object... args) {
        try (Cursor c = db.query(sql, args)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void newFileHasTriggersThatCountAFoldersVideos() throws Exception {
        MediaDatabase db = MediaDatabase.getInstance(context);
        SupportSQLiteDatabase sql = onIo(() -> db.getOpenHelper().getWritableDatabase());
        assertEquals(3, sql.getVersion());
        assertEquals(2, count(sql, "SELECT count(*) FROM sqlite_master WHERE type = 'trigger'"));
        onIo(() -> {
            sql.execSQL("INSERT INTO folder (date_modified, video_count, folder_name, folder_path) VALUES (1, 0, 'Movies', '/m')");
            sql.execSQL("INSERT INTO video (folder_id, video_size, date_modified, video_duration, video_last_watch_time, video_last_watch_progress, video_width, video_height, audio_track, video_audio_track_index, thumbnail_error_count, video_play_count, video_title, video_path, video_is_private) VALUES (1, 10, 5, 9000, 0, 0, 16, 9, 0, 0, 0, 2, 'a', ?, 0)", new Object[]{"/m/a.mp4"});
            sql.execSQL("INSERT INTO video (folder_id, video_size, date_modified, video_duration, video_last_watch_time, video_last_watch_progress, video_width, video_height, audio_track, video_audio_track_index, thumbnail_error_count, video_play_count, video_title, video_path, video_is_private) VALUES (1, 10, 6, 9000, 0, 0, 16, 9, 0, 0, 0, 0, 'b', ?, 0)", new Object[]{"/m/b.mp4"});
            return null;
        });
        assertEquals(2, count(sql, "SELECT video_count FROM folder WHERE folder_id = 1"));

        VideoEntity a = onIo(() -> db.videoDao().getVideoByPath("/m/a.mp4"));
        assertEquals(9000L, a.getDuration());
        assertEquals(2, a.getPlayCount());
        a.setPlayCount(3);
        a.setLastPosition(4500L);
        assertEquals(1, (int) onIo(() -> db.videoDao().update(a)));
        assertEquals(4500, count(sql, "SELECT video_last_watch_time FROM video WHERE video_path = ?", "/m/a.mp4"));

        // Deleting recounts; deleting the last video of a folder drops the folder.
        onIo(() -> db.videoDao().delete(a));
        assertEquals(1, count(sql, "SELECT video_count FROM folder WHERE folder_id = 1"));
        VideoEntity b = onIo(() -> db.videoDao().getVideoByPath("/m/b.mp4"));
        onIo(() -> db.videoDao().delete(b));
        assertEquals(0, count(sql, "SELECT count(*) FROM folder"));
        assertNull(onIo(() -> db.videoDao().getVideoByPath("/m/b.mp4")));
    }

    @Test
    public void versionOneFileIsMigratedToThree() throws Exception {
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("co_media"), null);
        old.execSQL("CREATE TABLE `folder` (`folder_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_modified` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `folder_name` TEXT, `folder_path` TEXT, `folder_cover` TEXT)");
        old.execSQL("CREATE UNIQUE INDEX `index_folder_folder_path` ON `folder` (`folder_path`)");
        old.execSQL("CREATE TABLE `video` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, FOREIGN KEY(`folder_id`) REFERENCES `folder`(`folder_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        old.execSQL("CREATE UNIQUE INDEX `index_video_video_path` ON `video` (`video_path`)");
        old.execSQL("CREATE INDEX `index_video_video_title` ON `video` (`video_title`)");
        old.execSQL("CREATE INDEX `index_video_folder_id` ON `video` (`folder_id`)");
        old.execSQL("CREATE INDEX `index_video_folder_path` ON `video` (`folder_path`)");
        old.execSQL("INSERT INTO folder VALUES (1, 1, 1, 'Movies', '/m', NULL)");
        old.execSQL("INSERT INTO video VALUES (1, 1, 10, 5, 9000, 300, 3, 16, 9, 0, 0, 0, 4, 'a', NULL, '/m/a.mp4', '/m')");
        old.setVersion(1);
        old.close();

        MediaDatabase db = MediaDatabase.getInstance(context);
        VideoEntity a = onIo(() -> db.videoDao().getVideoByPath("/m/a.mp4"));
        assertNotNull(a);
        assertEquals(4, a.getPlayCount());
        assertFalse(a.isPrivate());
        assertNull(a.getRecycleBinPath());
        SupportSQLiteDatabase sql = onIo(() -> db.getOpenHelper().getWritableDatabase());
        assertEquals(3, sql.getVersion());
        assertEquals(0, count(sql, "SELECT count(*) FROM private"));
        assertEquals(0, count(sql, "SELECT count(*) FROM recycle_bin"));
    }
}
