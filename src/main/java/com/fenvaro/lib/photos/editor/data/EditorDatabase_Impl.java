/*
 * Concrete Room database behind EditorDatabase. It creates, validates, tracks and clears four
 * tables (StickerGroup, Sticker, BackgroundGroup and Background), and it lazily hands out one
 * StickerDao. createOpenHelper wires a RoomOpenHelper delegate into the platform SQLite helper.
 * The delegate creates tables on a new database, checks the live schema against expected column
 * lists, and forwards lifecycle events to any registered RoomDatabase callbacks. The CREATE
 * statements, the validation maps and the identity hash string must change together, or opening an
 * existing file reports a schema mismatch.
 */
package com.fenvaro.lib.photos.editor.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class EditorDatabase_Impl extends EditorDatabase {
    /**
     * Cached DAO. It is volatile so that the unlocked read in getStickerDao sees a fully built
     * instance that was published under the lock.
     */
    private volatile StickerDao stickerDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Delegate(2) sets schema version 2. The first string passed after the delegate must stay
        // identical to the value that createAllTables writes into room_master_table.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // IF NOT EXISTS lets this run on a file that already holds some tables. Each table
                // keys on an INTEGER `_id`. INTEGER columns are NOT NULL while TEXT columns may be
                // null, matching the flags checked in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `StickerGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `count` INTEGER NOT NULL, `iconUrl` TEXT, `netType` INTEGER NOT NULL, `downloadCount` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `paid` INTEGER NOT NULL, `payment` INTEGER NOT NULL, `versionCode` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Sticker` (`_id` INTEGER NOT NULL, `name` TEXT, `groupName` TEXT, `type` TEXT, `icon` TEXT, `iconUrl` TEXT, `highRes` TEXT, `highResUrl` TEXT, `localPath` TEXT, `netType` INTEGER NOT NULL, `downloaded` INTEGER NOT NULL, `versionCode` TEXT, PRIMARY KEY(`_id`))");
                // The background tables are created, validated and tracked here even though this
                // class exposes only a sticker DAO.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `BackgroundGroup` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Background` (`_id` INTEGER NOT NULL, `name` TEXT, `icon` TEXT, `highRes` TEXT, `groupName` TEXT, `type` TEXT, `localPath` TEXT, PRIMARY KEY(`_id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE overwrites, rather than duplicates, the row with this id
                // whenever the tables are created again.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1eb683c5eb69950546cfda0fb6de1b03')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the four entity tables are dropped. room_master_table stays, and
                // createAllTables replaces its row when the tables are rebuilt.
                _db.execSQL("DROP TABLE IF EXISTS `StickerGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `Sticker`");
                _db.execSQL("DROP TABLE IF EXISTS `BackgroundGroup`");
                _db.execSQL("DROP TABLE IF EXISTS `Background`");
                // mCallbacks is null when no RoomDatabase.Callback was registered, so each loop
                // here and below is guarded. Callbacks hear of the drop only after all four tables
                // are gone.
                if (EditorDatabase_Impl.this.mCallbacks != null) {
                    int _size = EditorDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) EditorDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // Runs the user onCreate callbacks for a newly created database; table creation
                // itself happens in createAllTables.
                if (EditorDatabase_Impl.this.mCallbacks != null) {
                    int _size = EditorDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) EditorDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is assigned first so the base class holds the open connection before
                // the invalidation tracker is set up on it and before any user callback runs.
                EditorDatabase_Impl.this.mDatabase = _db;
                EditorDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (EditorDatabase_Impl.this.mCallbacks != null) {
                    int _size = EditorDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) EditorDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
                // Removes any full-text-search sync triggers once migrations have run.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives its name, SQL type, NOT NULL flag and primary-key position (1
                // for `_id`, 0 otherwise), and each map is sized to its column count. A table
                // passes only if the layout read back from the file equals this one, including the
                // empty foreign-key and index sets.
                HashMap<String, TableInfo.Column> _columnsStickerGroup = new HashMap<>(11);
                _columnsStickerGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsStickerGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsStickerGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                _columnsStickerGroup.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
                _columnsStickerGroup.put("netType", new TableInfo.Column("netType", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("downloadCount", new TableInfo.Column("downloadCount", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("paid", new TableInfo.Column("paid", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("payment", new TableInfo.Column("payment", "INTEGER", true, 0, null, 1));
                _columnsStickerGroup.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysStickerGroup = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesStickerGroup = new HashSet<>(0);
                TableInfo _infoStickerGroup = new TableInfo("StickerGroup", _columnsStickerGroup, _foreignKeysStickerGroup, _indicesStickerGroup);
                TableInfo _existingStickerGroup = TableInfo.read(_db, "StickerGroup");
                // The first table that does not match ends validation with a message showing the
                // expected and found layouts; any later tables are not checked.
                if (!_infoStickerGroup.equals(_existingStickerGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "StickerGroup(com.fenvaro.lib.photos.editor.sticker.StickerGroup).\n Expected:\n" + _infoStickerGroup + "\n Found:\n" + _existingStickerGroup);
                }
                HashMap<String, TableInfo.Column> _columnsSticker = new HashMap<>(12);
                _columnsSticker.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsSticker.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsSticker.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                _columnsSticker.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsSticker.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                _columnsSticker.put("iconUrl", new TableInfo.Column("iconUrl", "TEXT", false, 0, null, 1));
                _columnsSticker.put("highRes", new TableInfo.Column("highRes", "TEXT", false, 0, null, 1));
                _columnsSticker.put("highResUrl", new TableInfo.Column("highResUrl", "TEXT", false, 0, null, 1));
                _columnsSticker.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                _columnsSticker.put("netType", new TableInfo.Column("netType", "INTEGER", true, 0, null, 1));
                _columnsSticker.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                _columnsSticker.put("versionCode", new TableInfo.Column("versionCode", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysSticker = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesSticker = new HashSet<>(0);
                TableInfo _infoSticker = new TableInfo("Sticker", _columnsSticker, _foreignKeysSticker, _indicesSticker);
                TableInfo _existingSticker = TableInfo.read(_db, "Sticker");
                if (!_infoSticker.equals(_existingSticker)) {
                    return new RoomOpenHelper.ValidationResult(false, "Sticker(com.fenvaro.lib.photos.editor.sticker.Sticker).\n Expected:\n" + _infoSticker + "\n Found:\n" + _existingSticker);
                }
                HashMap<String, TableInfo.Column> _columnsBackgroundGroup = new HashMap<>(3);
                _columnsBackgroundGroup.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsBackgroundGroup.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsBackgroundGroup.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysBackgroundGroup = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesBackgroundGroup = new HashSet<>(0);
                TableInfo _infoBackgroundGroup = new TableInfo("BackgroundGroup", _columnsBackgroundGroup, _foreignKeysBackgroundGroup, _indicesBackgroundGroup);
                TableInfo _existingBackgroundGroup = TableInfo.read(_db, "BackgroundGroup");
                if (!_infoBackgroundGroup.equals(_existingBackgroundGroup)) {
                    return new RoomOpenHelper.ValidationResult(false, "BackgroundGroup(com.fenvaro.lib.photos.editor.background.BackgroundGroup).\n Expected:\n" + _infoBackgroundGroup + "\n Found:\n" + _existingBackgroundGroup);
                }
                HashMap<String, TableInfo.Column> _columnsBackground = new HashMap<>(7);
                _columnsBackground.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsBackground.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsBackground.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
                _columnsBackground.put("highRes", new TableInfo.Column("highRes", "TEXT", false, 0, null, 1));
                _columnsBackground.put("groupName", new TableInfo.Column("groupName", "TEXT", false, 0, null, 1));
                _columnsBackground.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsBackground.put("localPath", new TableInfo.Column("localPath", "TEXT", false, 0, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysBackground = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesBackground = new HashSet<>(0);
                TableInfo _infoBackground = new TableInfo("Background", _columnsBackground, _foreignKeysBackground, _indicesBackground);
                TableInfo _existingBackground = TableInfo.read(_db, "Background");
                if (!_infoBackground.equals(_existingBackground)) {
                    return new RoomOpenHelper.ValidationResult(false, "Background(com.fenvaro.lib.photos.editor.background.Background).\n Expected:\n" + _infoBackground + "\n Found:\n" + _existingBackground);
                }
                // Reached only when all four tables match.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "1eb683c5eb69950546cfda0fb6de1b03", "8c302a6fb1353e85c3ef969277316c73");
        // The platform helper is built with the configured file name and with RoomOpenHelper as
        // its callback, so create, upgrade and open events flow through the delegate above. The
        // factory in the configuration decides which concrete helper is used.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(openHelper);
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = builder.build();
        SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // There are no shadow tables or views. Changes to the four listed tables notify observers,
        // so a new entity table must be added to this list as well.
        HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "StickerGroup", "Sticker", "BackgroundGroup", "Background");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread unless main-thread queries were allowed, because the
        // work below touches every table and the whole file.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The four DELETEs share one transaction, so either every table is emptied or none is.
            // The tables and their schema stay in place either way.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `StickerGroup`");
            _db.execSQL("DELETE FROM `Sticker`");
            _db.execSQL("DELETE FROM `BackgroundGroup`");
            _db.execSQL("DELETE FROM `Background`");
            super.setTransactionSuccessful();
        } finally {
            // Cleanup runs even after a failed delete. The WAL checkpoint moves logged pages into
            // the main file. VACUUM, which SQLite refuses inside a transaction, runs only when no
            // outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public StickerDao getStickerDao() {
        StickerDao dao;
        // Double-checked locking: the common path returns the cached DAO without locking. The
        // synchronized re-check makes sure that concurrent first calls build only one
        // StickerDao_Impl.
        if (this.stickerDao != null) {
            return this.stickerDao;
        }
        synchronized (this) {
            if (this.stickerDao == null) {
                this.stickerDao = new StickerDao_Impl(this);
            }
            dao = this.stickerDao;
        }
        return dao;
    }
}
