/*
 * Builds and holds the one Room database for folders, videos, private videos and recycle-bin
 * entries, plus a LiveData flag that turns true once the database file is known to exist.
 * getInstance builds it once under a class lock. It then posts the flag at once if the file is
 * already on disk. Otherwise the creation callback posts it, and that callback also installs two
 * triggers that keep each folder's count and cover in step with the video table. Older files reach
 * schema version 3 through two chained migrations.
 */
package com.fenvaro.video.mediadiscoverer.data.db;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.fenvaro.video.mediadiscoverer.data.db.dao.FolderDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.PrivateVideoDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao;

import java.io.File;

/**
 * @Desc 数据库
 */
public abstract class MediaDatabase extends RoomDatabase {

    public abstract FolderDao folderDao();

    public abstract VideoDao videoDao();

    public abstract PrivateVideoDao privateVideoDao();

    public abstract RecycleBinDao recycleBinDao();

    /**
     * volatile lets callers on the unlocked fast path see a fully built instance rather than a
     * partly constructed one.
     */
    private static volatile MediaDatabase instance;

    /**
     * Double-checked locking: the inner null test stops a thread that waited on the lock from
     * building a second database. The application context keeps the singleton from holding on to
     * an Activity.
     */
    public static MediaDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (MediaDatabase.class) {
                if (instance == null) {
                    instance = buildDatabase(context.getApplicationContext());
                    // Room's build does not open the file, so this only checks whether one is left
                    // on disk from an earlier run.
                    instance.initIfExists(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private static MediaDatabase buildDatabase(Context context) {
        // initIfExists looks up the same file name, so the two must change together.
        RoomDatabase.Builder<MediaDatabase> builder = Room.databaseBuilder(context, MediaDatabase.class, "co_media")
                .addCallback(new RoomDatabase.Callback() {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        super.onCreate(db);
                        // onCreate runs when Room first opens a new file, after instance has been
                        // assigned, so this returns the same object and posts the flag for a fresh
                        // install.
                        getInstance(context).notifyReady();
                        // Triggers keep each folder's video count and cover in sync with its videos
                        String sql = "CREATE TRIGGER IF NOT EXISTS add_folder_video_count " +
                                "AFTER INSERT " +
                                "ON video " +
                                "BEGIN " +
                                "UPDATE folder SET video_count = (" +
                                "SELECT video_count FROM folder WHERE folder.folder_id = new.folder_id" +
                                ") + 1 " +
                                "WHERE folder.folder_id = new.folder_id; " +
                                "END";
                        // The insert trigger adds one to the stored count instead of recounting,
                        // e.g. a folder holding 3 becomes 4, and it leaves folder_cover unchanged.
                        db.execSQL(sql);
                        // The delete trigger recounts the remaining videos and sets the cover to
                        // the thumbnail with the latest date_modified; on a tie the scalar
                        // subquery takes the first row found. It then deletes every folder whose
                        // count is below 1, not just the affected one. Removing one of 2 videos
                        // leaves count 1 and the survivor's thumbnail; removing the last deletes
                        // the folder row.
                        sql = "CREATE TRIGGER IF NOT EXISTS reduce_folder_video_count " +
                                "AFTER DELETE " +
                                "ON video " +
                                "BEGIN " +
                                "UPDATE folder SET " +
                                "video_count = (" +
                                "SELECT count(*) FROM video WHERE video.folder_id = folder.folder_id" +
                                "), " +
                                "folder_cover = (" +
                                "SELECT video_thumbnail FROM video " +
                                "WHERE video.folder_id = folder.folder_id AND video.date_modified = (" +
                                "SELECT max(video.date_modified) FROM video WHERE video.folder_id = folder.folder_id" +
                                ")" +
                                ") " +
                                "WHERE folder.folder_id = old.folder_id; " +
                                "DELETE FROM folder WHERE (SELECT count(*) FROM video WHERE video.folder_id = folder.folder_id) < 1; " +
                                "END";
                        db.execSQL(sql);
                    }
                })
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3);
        // Migrations chain, so a version 1 file runs MIGRATION_1_2 and then MIGRATION_2_3.
        return builder.build();
    }

    /**
     * Posts the flag as soon as the file is found; the file is not opened here.
     */
    private void initIfExists(Context context) {
        File file = context.getDatabasePath("co_media");
        if (file.exists()) {
            notifyReady();
        }
    }

    private void notifyReady() {
        // postValue may be called from any thread, which matters because onCreate runs on whatever
        // thread first opens the database.
        migrationFinished.postValue(true);
    }

    /**
     * Empty until notifyReady posts true; nothing in this class sets it back to false.
     */
    private final MutableLiveData<Boolean> migrationFinished = new MutableLiveData<>();

    /**
     * video_is_private gets DEFAULT 0 so existing rows meet NOT NULL, and the private table copies
     * the video columns as they stand at version 2.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.beginTransaction();
            try {
                database.execSQL("ALTER TABLE video ADD COLUMN video_private_path TEXT");
                database.execSQL("ALTER TABLE video ADD COLUMN video_is_private INTEGER NOT NULL DEFAULT 0");
                database.execSQL("CREATE TABLE IF NOT EXISTS `private` " +
                        "(`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`folder_id` INTEGER NOT NULL, " +
                        "`video_size` INTEGER NOT NULL, " +
                        "`date_modified` INTEGER NOT NULL, " +
                        "`video_duration` INTEGER NOT NULL, " +
                        "`video_last_watch_time` INTEGER NOT NULL, " +
                        "`video_last_watch_progress` INTEGER NOT NULL, " +
                        "`video_width` INTEGER NOT NULL, " +
                        "`video_height` INTEGER NOT NULL, " +
                        "`audio_track` INTEGER NOT NULL, " +
                        "`video_audio_track_index` INTEGER NOT NULL, " +
                        "`thumbnail_error_count` INTEGER NOT NULL, " +
                        "`video_play_count` INTEGER NOT NULL, " +
                        "`video_title` TEXT, " +
                        "`video_thumbnail` TEXT, " +
                        "`video_path` TEXT, " +
                        "`folder_path` TEXT, " +
                        "`video_private_path` TEXT, " +
                        "`video_is_private` INTEGER NOT NULL " +
                        ")");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                // The error is only printed, and the transaction then ends unmarked and rolls
                // back. The schema check that runs after migrations reports the table that does
                // not match.
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    };

    /**
     * recycle_bin copies the video columns, now including recycle_bin_path, but has no foreign key
     * or index.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.beginTransaction();
            try {
                database.execSQL("ALTER TABLE video ADD COLUMN recycle_bin_path TEXT");
                database.execSQL("ALTER TABLE private ADD COLUMN recycle_bin_path TEXT");
                database.execSQL("CREATE TABLE IF NOT EXISTS `recycle_bin` " +
                        "(`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`folder_id` INTEGER NOT NULL, " +
                        "`video_size` INTEGER NOT NULL, " +
                        "`date_modified` INTEGER NOT NULL, " +
                        "`video_duration` INTEGER NOT NULL, " +
                        "`video_last_watch_time` INTEGER NOT NULL, " +
                        "`video_last_watch_progress` INTEGER NOT NULL, " +
                        "`video_width` INTEGER NOT NULL, " +
                        "`video_height` INTEGER NOT NULL, " +
                        "`audio_track` INTEGER NOT NULL, " +
                        "`video_audio_track_index` INTEGER NOT NULL, " +
                        "`thumbnail_error_count` INTEGER NOT NULL, " +
                        "`video_play_count` INTEGER NOT NULL, " +
                        "`video_title` TEXT, " +
                        "`video_thumbnail` TEXT, " +
                        "`video_path` TEXT, " +
                        "`folder_path` TEXT, " +
                        "`video_private_path` TEXT, " +
                        "`video_is_private` INTEGER NOT NULL, " +
                        "`recycle_bin_path` TEXT " +
                        ")");
                database.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                database.endTransaction();
            }
        }
    };
}
