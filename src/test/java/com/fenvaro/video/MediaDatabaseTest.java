/*
 * Checks the co_media Room database at version 3, both freshly created and migrated from a
 * hand-written version-1 file. The tests add video rows through VideoTestSupport, then read the
 * file with raw SQL through the database's own open helper. They check that a new file holds two
 * triggers and that folder rows follow their videos. video_count is recounted, folder_cover comes
 * from the folder's own newest video, and a folder goes away with its last video. Room calls run
 * on a separate thread through onIo, and reset runs before and after each test so shared test
 * state does not carry over.
 */
package com.fenvaro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The media database co_media, version 3, new and upgraded from version 1. */
@RunWith(RobolectricTestRunner.class)
public class MediaDatabaseTest {
    private final Context context = ApplicationProvider.getApplicationContext();

    @Before
    @After
    public void reset() throws Exception {
        VideoTestSupport.reset();
    }

    /** Room refuses queries on the main thread, which is the test's thread. */
    private static <T> T onIo(Callable<T> call) throws Exception {
        // get() blocks until the call finishes and rethrows any failure wrapped in an
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /**
     * Returns the first column of the first row, or -1 when the query yields no row.
     */
    private static int count(SupportSQLiteDatabase db, String sql) {
        try (Cursor c = db.query(sql)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    @Test
    public void newFileHasTriggersThatCountAFoldersVideos() throws Exception {
        MediaDatabase db = MediaDatabase.getInstance(context);
        Uri a = Uri.fromFile(new File("/m/a.mp4"));
        Uri b = Uri.fromFile(new File("/m/b.mp4"));
        // Two videos go into the same folder /m; the first has a play count of 2.
        VideoTestSupport.videoRow(a, 2);
        VideoTestSupport.videoRow(b, 0);
        // Getting the writable database may open or create the file, so it also goes through onIo.
        SupportSQLiteDatabase sql = onIo(() -> db.getOpenHelper().getWritableDatabase());
        assertEquals(3, sql.getVersion());
        // The new file holds exactly two triggers.
        assertEquals(2, count(sql, "SELECT count(*) FROM sqlite_master WHERE type = 'trigger'"));
        // The one folder row counts both videos of /m.
        assertEquals(2, count(sql, "SELECT video_count FROM folder"));

        VideoEntity row = VideoTestSupport.row(a);
        assertEquals(2, row.getPlayCount());
        row.setLastPosition(4500L);
        // update returns the number of rows changed, which is 1 for the stored row.
        assertEquals(1, (int) onIo(() -> db.videoDao().update(row)));
        assertEquals(4500L, VideoTestSupport.row(a).getLastPosition());

        // Deleting recounts; deleting the last video of a folder drops the folder.
        onIo(() -> db.videoDao().delete(row));
        assertEquals(1, count(sql, "SELECT video_count FROM folder"));
        VideoEntity last = VideoTestSupport.row(b);
        onIo(() -> db.videoDao().delete(last));
        // Deleting b, the last video of /m, leaves no folder rows at all.
        assertEquals(0, count(sql, "SELECT count(*) FROM folder"));
    }

    @Test
    public void deletingTakesTheCoverFromTheFoldersOwnNewestVideo() throws Exception {
        MediaDatabase db = MediaDatabase.getInstance(context);
        Uri b = Uri.fromFile(new File("/m/b.mp4"));
        // c lies in folder /n, while a and b lie in /m; b is marked newest below.
        VideoTestSupport.videoRow(Uri.fromFile(new File("/n/c.mp4")), 0);
        VideoTestSupport.videoRow(Uri.fromFile(new File("/m/a.mp4")), 0);
        VideoTestSupport.videoRow(b, 0);
        SupportSQLiteDatabase sql = onIo(() -> db.getOpenHelper().getWritableDatabase());
        // Thumbnails are set to the video paths, so the folder cover can be compared against a
        // path.
        sql.execSQL("UPDATE video SET video_thumbnail = video_path");
        // b gets date_modified 2, so it is /m's newest video before the delete.
        sql.execSQL("UPDATE video SET date_modified = 2 WHERE video_path = '/m/b.mp4'");

        VideoEntity newest = VideoTestSupport.row(b);
        onIo(() -> db.videoDao().delete(newest));
        // After b is gone, the cover of /m comes from a, its remaining video, not from c in the
        // other folder.
        try (Cursor c = sql.query("SELECT folder_cover FROM folder WHERE folder_path = '/m'")) {
            c.moveToFirst();
            assertEquals("/m/a.mp4", c.getString(0));
        }
    }

    @Test
    public void versionOneFileIsMigratedToThree() throws Exception {
        // The version-1 schema is written by hand: folder and video tables with their indexes, and
        // a foreign key from video to folder that cascades on update and delete.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("co_media"), null);
        old.execSQL("CREATE TABLE `folder` (`folder_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_modified` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `folder_name` TEXT, `folder_path` TEXT, `folder_cover` TEXT)");
        old.execSQL("CREATE UNIQUE INDEX `index_folder_folder_path` ON `folder` (`folder_path`)");
        old.execSQL("CREATE TABLE `video` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, FOREIGN KEY(`folder_id`) REFERENCES `folder`(`folder_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        old.execSQL("CREATE UNIQUE INDEX `index_video_video_path` ON `video` (`video_path`)");
        old.execSQL("CREATE INDEX `index_video_video_title` ON `video` (`video_title`)");
        old.execSQL("CREATE INDEX `index_video_folder_id` ON `video` (`folder_id`)");
        old.execSQL("CREATE INDEX `index_video_folder_path` ON `video` (`folder_path`)");
        // Folder 1 is /m, and its cover is NULL.
        old.execSQL("INSERT INTO folder VALUES (1, 1, 1, 'Movies', '/m', NULL)");
        // The values follow the column order above, so 4 lands in video_play_count and '/m/a.mp4'
        // in video_path.
        old.execSQL("INSERT INTO video VALUES (1, 1, 10, 5, 9000, 300, 3, 16, 9, 0, 0, 0, 4, 'a', NULL, '/m/a.mp4', '/m')");
        // user_version 1 makes Room migrate the file on its next open; closing the file first lets
        // Room open it.
        old.setVersion(1);
        old.close();

        // The migrated row keeps its play count of 4, and the private and recycle-bin fields added
        // later read as not private with no path.
        VideoEntity a = VideoTestSupport.row(Uri.fromFile(new File("/m/a.mp4")));
        assertEquals(4, a.getPlayCount());
        assertFalse(a.isPrivate());
        assertNull(a.getRecycleBinPath());
        SupportSQLiteDatabase sql = onIo(() -> MediaDatabase.getInstance(context).getOpenHelper().getWritableDatabase());
        assertEquals(3, sql.getVersion());
        // COUNT(*) always returns a row, so the sum is 0 only when both tables exist and are
        // empty; a missing table would throw.
        assertEquals(0, count(sql, "SELECT count(*) FROM private") + count(sql, "SELECT count(*) FROM recycle_bin"));
    }
}
