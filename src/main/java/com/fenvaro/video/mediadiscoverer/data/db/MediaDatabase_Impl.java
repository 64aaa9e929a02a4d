/*
 * Concrete database behind MediaDatabase: it tells Room how to create, drop, open and validate the
 * four tables at schema version 3, and hands out one lazily built DAO of each kind.
 * createOpenHelper wires a RoomOpenHelper delegate into the SQLite open helper. Table creation,
 * the registered callbacks, foreign-key enforcement and post-migration schema checks therefore all
 * run through that delegate when the database is first opened. clearAllTables empties every table
 * with foreign keys off, and the invalidation tracker watches the same four tables so observers
 * hear of changes.
 */
package com.fenvaro.video.mediadiscoverer.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenvaro.video.mediadiscoverer.data.db.dao.FolderDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.FolderDao_Impl;
import com.fenvaro.video.mediadiscoverer.data.db.dao.PrivateVideoDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.PrivateVideoDao_Impl;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecycleBinDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.RecycleBinDao_Impl;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao;
import com.fenvaro.video.mediadiscoverer.data.db.dao.VideoDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class MediaDatabase_Impl extends MediaDatabase {

    /**
     * Cached DAOs, built on first request by the accessors at the bottom; volatile lets the
     * unlocked first check see a DAO that another thread published.
     */
    private volatile FolderDao folderDaoInstance;
    private volatile VideoDao videoDaoInstance;
    private volatile PrivateVideoDao privateVideoDaoInstance;
    private volatile RecycleBinDao recycleBinDaoInstance;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(3) is the schema version this code expects; an older file is brought up to it
        // by the migrations registered in MediaDatabase.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {

             @Override
             public void createAllTables(SupportSQLiteDatabase db) {
                 // Runs only for a brand new file. folder_path is unique across folders and
                 // video_path across videos, so a second insert of the same path fails.
                 db.execSQL("CREATE TABLE IF NOT EXISTS `folder` (`folder_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `date_modified` INTEGER NOT NULL, `video_count` INTEGER NOT NULL, `folder_name` TEXT, `folder_path` TEXT, `folder_cover` TEXT)");
                 db.execSQL("CREATE UNIQUE INDEX `index_folder_folder_path` ON `folder` (`folder_path`)");
                 // video is the only table with a foreign key. Once foreign keys are on, folder_id
                 // must name an existing folder, and deleting or renumbering a folder cascades to
                 // its videos.
                 db.execSQL("CREATE TABLE IF NOT EXISTS `video` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT, FOREIGN KEY(`folder_id`) REFERENCES `folder`(`folder_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                 db.execSQL("CREATE UNIQUE INDEX `index_video_video_path` ON `video` (`video_path`)");
                 // Non-unique indexes on title, folder_id and folder_path speed lookups by those
                 // columns without forbidding duplicates.
                 db.execSQL("CREATE  INDEX `index_video_video_title` ON `video` (`video_title`)");
                 db.execSQL("CREATE  INDEX `index_video_folder_id` ON `video` (`folder_id`)");
                 db.execSQL("CREATE  INDEX `index_video_folder_path` ON `video` (`folder_path`)");
                 // private and recycle_bin copy the video columns but have no foreign key or
                 // index. A folder delete does not cascade into them, and duplicate paths are
                 // allowed there.
                 db.execSQL("CREATE TABLE IF NOT EXISTS `private` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT)");
                 db.execSQL("CREATE TABLE IF NOT EXISTS `recycle_bin` (`video_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `folder_id` INTEGER NOT NULL, `video_size` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `video_duration` INTEGER NOT NULL, `video_last_watch_time` INTEGER NOT NULL, `video_last_watch_progress` INTEGER NOT NULL, `video_width` INTEGER NOT NULL, `video_height` INTEGER NOT NULL, `audio_track` INTEGER NOT NULL, `video_audio_track_index` INTEGER NOT NULL, `thumbnail_error_count` INTEGER NOT NULL, `video_play_count` INTEGER NOT NULL, `video_title` TEXT, `video_thumbnail` TEXT, `video_path` TEXT, `folder_path` TEXT, `video_private_path` TEXT, `video_is_private` INTEGER NOT NULL, `recycle_bin_path` TEXT)");
                 // Records the schema identity hash so later opens can compare it with the hash
                 // passed to RoomOpenHelper below.
                 db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                 db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9addf43af3359e187193e4aa79207a45\")");
             }

             @Override
             public void dropAllTables(SupportSQLiteDatabase db) {
                 // Dropping video also removes the two triggers attached to it, since SQLite
                 // deletes a table's triggers together with the table.
                 db.execSQL("DROP TABLE IF EXISTS `folder`");
                 db.execSQL("DROP TABLE IF EXISTS `video`");
                 db.execSQL("DROP TABLE IF EXISTS `private`");
                 db.execSQL("DROP TABLE IF EXISTS `recycle_bin`");
             }

             @Override
             public void onCreate(SupportSQLiteDatabase db) {
                 // Forwards creation to each callback registered on the builder, which is where
                 // MediaDatabase posts its ready flag and installs the folder triggers. The null
                 // check covers a builder that registered none.
                 if (MediaDatabase_Impl.this.mCallbacks != null) {
                     int _size = MediaDatabase_Impl.this.mCallbacks.size();
                     for (int _i = 0; _i < _size; _i ++) {
                         MediaDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                     }
                 }
             }

             @Override
             public void onOpen(SupportSQLiteDatabase db) {
                 // The handle is stored first so that database calls made by this class after
                 // opening go through it.
                 MediaDatabase_Impl.this.mDatabase = db;
                 // SQLite leaves foreign-key enforcement off on each new connection, so it is
                 // switched on at every open. Without it the cascade from folder to video would
                 // not run.
                 db.execSQL("PRAGMA foreign_keys = ON");
                 // Sets up change tracking for the tables named in createInvalidationTracker
                 // before the registered callbacks run.
                 MediaDatabase_Impl.this.internalInitInvalidationTracker(db);
                 if (MediaDatabase_Impl.this.mCallbacks != null) {
                     int _size = MediaDatabase_Impl.this.mCallbacks.size();
                     for (int _i = 0; _i < _size; _i ++) {
                         MediaDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                     }
                 }
             }

             // Runs after migrations. For each table it builds the expected layout, reads the real
             // one with TableInfo.read, and throws IllegalStateException showing both if they
             // differ. This stops the database from opening with a schema the DAOs do not match.
             @Override
             protected void validateMigration(SupportSQLiteDatabase db) {
                 HashMap<String, TableInfo.Column> _columnsFolder = new HashMap<String, TableInfo.Column>(6);
                 // Column arguments are name, type, NOT NULL flag and position in the primary key,
                 // where 0 means not a key column. folder_id here is NOT NULL and the first and
                 // only key column.
                 _columnsFolder.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 1));
                 _columnsFolder.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0));
                 _columnsFolder.put("video_count", new TableInfo.Column("video_count", "INTEGER", true, 0));
                 _columnsFolder.put("folder_name", new TableInfo.Column("folder_name", "TEXT", false, 0));
                 _columnsFolder.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
                 _columnsFolder.put("folder_cover", new TableInfo.Column("folder_cover", "TEXT", false, 0));
                 HashSet<TableInfo.ForeignKey> _foreignKeysFolder = new HashSet<TableInfo.ForeignKey>(0);
                 HashSet<TableInfo.Index> _indicesFolder = new HashSet<TableInfo.Index>(1);
                 _indicesFolder.add(new TableInfo.Index("index_folder_folder_path", true, Arrays.asList("folder_path")));
                 TableInfo _infoFolder = new TableInfo("folder", _columnsFolder, _foreignKeysFolder, _indicesFolder);
                 TableInfo _existingFolder = TableInfo.read(db, "folder");
                 // The comparison covers the column set, foreign keys and indexes, so a missing
                 // column, a changed NOT NULL flag or an absent unique index all fail here.
                 if (! _infoFolder.equals(_existingFolder)) {
                     throw new IllegalStateException("Migration didn't properly handle folder(com.fenvaro.video.mediadiscoverer.data.entity.FolderEntity).\n"
                             + " Expected:\n" + _infoFolder + "\n"
                             + " Found:\n" + _existingFolder);
                 }
                 HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(20);
                 _columnsVideo.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1));
                 _columnsVideo.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0));
                 _columnsVideo.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0));
                 _columnsVideo.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0));
                 _columnsVideo.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0));
                 _columnsVideo.put("video_last_watch_time", new TableInfo.Column("video_last_watch_time", "INTEGER", true, 0));
                 _columnsVideo.put("video_last_watch_progress", new TableInfo.Column("video_last_watch_progress", "INTEGER", true, 0));
                 _columnsVideo.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0));
                 _columnsVideo.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0));
                 _columnsVideo.put("audio_track", new TableInfo.Column("audio_track", "INTEGER", true, 0));
                 _columnsVideo.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
                 _columnsVideo.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
                 _columnsVideo.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
                 _columnsVideo.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
                 _columnsVideo.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
                 _columnsVideo.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
                 _columnsVideo.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
                 _columnsVideo.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
                 _columnsVideo.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
                 _columnsVideo.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
                 HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(1);
                 // ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action,
                 // local columns and referenced columns. Both actions must be CASCADE to match
                 // createAllTables.
                 _foreignKeysVideo.add(new TableInfo.ForeignKey("folder", "CASCADE", "CASCADE", Arrays.asList("folder_id"), Arrays.asList("folder_id")));
                 HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(4);
                 // The unique flag is part of the match, so index_video_video_path must exist as a
                 // UNIQUE index after migration.
                 _indicesVideo.add(new TableInfo.Index("index_video_video_path", true, Arrays.asList("video_path")));
                 _indicesVideo.add(new TableInfo.Index("index_video_video_title", false, Arrays.asList("video_title")));
                 _indicesVideo.add(new TableInfo.Index("index_video_folder_id", false, Arrays.asList("folder_id")));
                 _indicesVideo.add(new TableInfo.Index("index_video_folder_path", false, Arrays.asList("folder_path")));
                 TableInfo _infoVideo = new TableInfo("video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
                 TableInfo _existingVideo = TableInfo.read(db, "video");
                 if (! _infoVideo.equals(_existingVideo)) {
                     throw new IllegalStateException("Migration didn't properly handle video(com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity).\n"
                             + " Expected:\n" + _infoVideo + "\n"
                             + " Found:\n" + _existingVideo);
                 }
                 // private expects the same twenty columns as video, including recycle_bin_path
                 // added by the 2-to-3 migration, but empty foreign-key and index sets.
                 HashMap<String, TableInfo.Column> _columnsPrivate = new HashMap<String, TableInfo.Column>(20);
                 _columnsPrivate.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1));
                 _columnsPrivate.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0));
                 _columnsPrivate.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0));
                 _columnsPrivate.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0));
                 _columnsPrivate.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0));
                 _columnsPrivate.put("video_last_watch_time", new TableInfo.Column("video_last_watch_time", "INTEGER", true, 0));
                 _columnsPrivate.put("video_last_watch_progress", new TableInfo.Column("video_last_watch_progress", "INTEGER", true, 0));
                 _columnsPrivate.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0));
                 _columnsPrivate.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0));
                 _columnsPrivate.put("audio_track", new TableInfo.Column("audio_track", "INTEGER", true, 0));
                 _columnsPrivate.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
                 _columnsPrivate.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
                 _columnsPrivate.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
                 _columnsPrivate.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
                 _columnsPrivate.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
                 _columnsPrivate.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
                 _columnsPrivate.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
                 _columnsPrivate.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
                 _columnsPrivate.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
                 _columnsPrivate.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
                 HashSet<TableInfo.ForeignKey> _foreignKeysPrivate = new HashSet<TableInfo.ForeignKey>(0);
                 HashSet<TableInfo.Index> _indicesPrivate = new HashSet<TableInfo.Index>(0);
                 TableInfo _infoPrivate = new TableInfo("private", _columnsPrivate, _foreignKeysPrivate, _indicesPrivate);
                 TableInfo _existingPrivate = TableInfo.read(db, "private");
                 if (! _infoPrivate.equals(_existingPrivate)) {
                     throw new IllegalStateException("Migration didn't properly handle private(com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity).\n"
                             + " Expected:\n" + _infoPrivate + "\n"
                             + " Found:\n" + _existingPrivate);
                 }
                 // recycle_bin must match the table created by MIGRATION_2_3 column for column. It
                 // is the last check, so all four tables must pass before the open succeeds.
                 HashMap<String, TableInfo.Column> _columnsRecycleBin = new HashMap<String, TableInfo.Column>(20);
                 _columnsRecycleBin.put("video_id", new TableInfo.Column("video_id", "INTEGER", true, 1));
                 _columnsRecycleBin.put("folder_id", new TableInfo.Column("folder_id", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_size", new TableInfo.Column("video_size", "INTEGER", true, 0));
                 _columnsRecycleBin.put("date_modified", new TableInfo.Column("date_modified", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_duration", new TableInfo.Column("video_duration", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_last_watch_time", new TableInfo.Column("video_last_watch_time", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_last_watch_progress", new TableInfo.Column("video_last_watch_progress", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_width", new TableInfo.Column("video_width", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_height", new TableInfo.Column("video_height", "INTEGER", true, 0));
                 _columnsRecycleBin.put("audio_track", new TableInfo.Column("audio_track", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_audio_track_index", new TableInfo.Column("video_audio_track_index", "INTEGER", true, 0));
                 _columnsRecycleBin.put("thumbnail_error_count", new TableInfo.Column("thumbnail_error_count", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_play_count", new TableInfo.Column("video_play_count", "INTEGER", true, 0));
                 _columnsRecycleBin.put("video_title", new TableInfo.Column("video_title", "TEXT", false, 0));
                 _columnsRecycleBin.put("video_thumbnail", new TableInfo.Column("video_thumbnail", "TEXT", false, 0));
                 _columnsRecycleBin.put("video_path", new TableInfo.Column("video_path", "TEXT", false, 0));
                 _columnsRecycleBin.put("folder_path", new TableInfo.Column("folder_path", "TEXT", false, 0));
                 _columnsRecycleBin.put("video_private_path", new TableInfo.Column("video_private_path", "TEXT", false, 0));
                 _columnsRecycleBin.put("video_is_private", new TableInfo.Column("video_is_private", "INTEGER", true, 0));
                 _columnsRecycleBin.put("recycle_bin_path", new TableInfo.Column("recycle_bin_path", "TEXT", false, 0));
                 HashSet<TableInfo.ForeignKey> _foreignKeysRecycleBin = new HashSet<TableInfo.ForeignKey>(0);
                 HashSet<TableInfo.Index> _indicesRecycleBin = new HashSet<TableInfo.Index>(0);
                 TableInfo _infoRecycleBin = new TableInfo("recycle_bin", _columnsRecycleBin, _foreignKeysRecycleBin, _indicesRecycleBin);
                 TableInfo _existingRecycleBin = TableInfo.read(db, "recycle_bin");
                 if (! _infoRecycleBin.equals(_existingRecycleBin)) {
                     throw new IllegalStateException("Migration didn't properly handle recycle_bin(com.fenvaro.video.mediadiscoverer.data.entity.RecycleBinEntity).\n"
                             + " Expected:\n" + _infoRecycleBin + "\n"
                             + " Found:\n" + _existingRecycleBin);
                 }
             }
         }, "9addf43af3359e187193e4aa79207a45", "59e1df59cb8bab7c0199f5c158cecf88");
        // Wraps the delegate in a SupportSQLiteOpenHelper configuration under the database name
        // from the builder, so the helper's create, upgrade and open events reach RoomOpenHelper.
        SupportSQLiteOpenHelper.Configuration.Builder configBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        configBuilder.name(config.name);
        configBuilder.callback(roomOpenHelper);
        SupportSQLiteOpenHelper.Configuration configuration = configBuilder.build();
        // The factory comes from the builder configuration; Room uses the framework SQLite helper
        // unless a different factory was set.
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public void clearAllTables() {
        // Throws if called on the main thread, since the deletes, checkpoint and VACUUM below
        // block on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        // Foreign keys are switched off while clearing, so the order of the deletes does not matter.
        try {
            // SQLite ignores changes to foreign-key enforcement inside a transaction. It is
            // therefore turned off before beginTransaction and back on only after endTransaction.
            _db.execSQL("PRAGMA foreign_keys = FALSE");
            super.beginTransaction();
            // folder is cleared first, so when the delete trigger on video fires for each removed
            // video, it finds no folder row to update or delete.
            _db.execSQL("DELETE FROM `folder`");
            _db.execSQL("DELETE FROM `video`");
            _db.execSQL("DELETE FROM `private`");
            _db.execSQL("DELETE FROM `recycle_bin`");
            super.setTransactionSuccessful();
        } finally {
            // Ends the transaction even if a delete threw; if setTransactionSuccessful was not
            // reached, all four deletes are rolled back.
            super.endTransaction();
            _db.execSQL("PRAGMA foreign_keys = TRUE");
            // A full WAL checkpoint copies pending pages back into the main file so the VACUUM
            // that follows can shrink it. The returned cursor is closed at once because only the
            // side effect is wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM fails inside an open transaction, so it is skipped if one is still active on
            // this connection. That happens, for example, when clearAllTables is called from
            // within a caller's own transaction.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only these four tables are watched; an observed Room query is re-run after writes to a
        // table it reads.
        return new InvalidationTracker(this, "folder", "video", "private", "recycle_bin");
    }

    @Override
    public FolderDao folderDao() {
        // Double-checked locking: the unlocked read returns a cached DAO, and the lock on this
        // database object ensures only one instance is built. The other three accessors follow the
        // same pattern with their own fields.
        if (folderDaoInstance != null) {
            return folderDaoInstance;
        } else {
            synchronized(this) {
                if(folderDaoInstance == null) {
                    folderDaoInstance = new FolderDao_Impl(this);
                }
                return folderDaoInstance;
            }
        }
    }

    @Override
    public VideoDao videoDao() {
        if (videoDaoInstance != null) {
            return videoDaoInstance;
        } else {
            synchronized(this) {
                if(videoDaoInstance == null) {
                    videoDaoInstance = new VideoDao_Impl(this);
                }
                return videoDaoInstance;
            }
        }
    }

    @Override
    public PrivateVideoDao privateVideoDao() {
        if (privateVideoDaoInstance != null) {
            return privateVideoDaoInstance;
        } else {
            synchronized(this) {
                if(privateVideoDaoInstance == null) {
                    privateVideoDaoInstance = new PrivateVideoDao_Impl(this);
                }
                return privateVideoDaoInstance;
            }
        }
    }

    @Override
    public RecycleBinDao recycleBinDao() {
        // The lock here is the database object itself, shared with the other three accessors, so
        // building one DAO briefly blocks the others.
        if (recycleBinDaoInstance != null) {
            return recycleBinDaoInstance;
        } else {
            synchronized(this) {
                if(recycleBinDaoInstance == null) {
                    recycleBinDaoInstance = new RecycleBinDao_Impl(this);
                }
                return recycleBinDaoInstance;
            }
        }
    }
}
