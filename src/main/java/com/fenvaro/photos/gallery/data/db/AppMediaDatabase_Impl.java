/*
 * Builds, checks and empties the Room database from the single TABLES map: createAllTables,
 * dropAllTables, onValidateSchema, clearAllTables and the invalidation tracker all walk its
 * entries, and expectedTable parses each column text back into the TableInfo Room compares with
 * the file. The open helper stores IDENTITY_HASH in room_master_table on create, and onOpen hands
 * the database to RoomDatabase and starts the tracker before user callbacks run. The two DAOs are
 * built lazily, once per database instance.
 */
package com.fenvaro.photos.gallery.data.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.LabelDao;
import dao.LabelDao_Impl;
import dao.MediaDao;
import dao.MediaDao_Impl;

/**
 * Room implementation for schema version 6. The column lists below are what createAllTables
 * creates and what onValidateSchema expects after the migrations of AppMediaDatabase, so the two
 * can't drift apart: each entry is one column as Room writes it in a CREATE TABLE.
 */
public final class AppMediaDatabase_Impl extends AppMediaDatabase {
  /**
   * Columns shared by every media table. Entries are split on ", " and each starts with its
   * backticked name and then its type, so no entry may itself contain ", ".
   */
  private static final String MEDIA = "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT, `address` TEXT, `admin` TEXT, `locality` TEXT, `thoroughfare` TEXT, `countryName` TEXT, `clickTimes` INTEGER NOT NULL, `label` TEXT, `mediaYear` TEXT, `mediaMonth` TEXT, `mediaDay` TEXT, `mediaTimelineMonth` TEXT";
  private static final String IMAGE = MEDIA + ", `orientation` INTEGER NOT NULL";
  private static final String VIDEO = MEDIA + ", `duration` INTEGER NOT NULL, `resolution` TEXT";

  /** Table name to its columns, in the order of the entities of AppMediaDatabase. */
  private static final Map<String, String> TABLES = new LinkedHashMap<String, String>();

  static {
    // Insertion order here is the order in which tables are created, dropped, validated and
    // cleared.
    TABLES.put("ImageItem", IMAGE);
    TABLES.put("VideoItem", VIDEO);
    TABLES.put("FeaturedImageItem", IMAGE + ", `featuredYear` TEXT");
    TABLES.put("FeaturedVideoItem", VIDEO + ", `featuredYear` TEXT");
    TABLES.put("CacheImageItem", IMAGE);
    TABLES.put("CacheVideoItem", VIDEO);
    // DEFAULT must stay the last clause of an entry, because expectedTable takes everything after
    // " DEFAULT " as the default value, here "0".
    TABLES.put("TopAlbum", "`bucket_id` INTEGER PRIMARY KEY NOT NULL DEFAULT 0, `_data` TEXT, `add_time` INTEGER NOT NULL DEFAULT 0");
    TABLES.put("Label", "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL");
  }

  /**
   * Written to room_master_table on create and passed to RoomOpenHelper as both the identity and
   * the legacy hash, which it checks against the stored value on open.
   */
  private static final String IDENTITY_HASH = "5d0b3f6f0e2a4c8e9b1d7a6c3e5f2b40";

  /**
   * Volatile so the double-checked lazy creation in getMediaDao hands other threads a fully built
   * DAO.
   */
  private volatile MediaDao _mediaDao;

  private volatile LabelDao _labelDao;

  /** The columns one CREATE TABLE entry describes, as Room reads them back from the file. */
  private static TableInfo expectedTable(String table, String columns) {
    final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>();
    for (String _entry : columns.split(", ")) {
      final String[] _words = _entry.split(" ");
      // "`width` INTEGER NOT NULL" yields name width, type INTEGER, not null, primary-key position
      // 0 and no default; the _id entry gets position 1, so only single-column primary keys can be
      // described.
      final String _name = _words[0].substring(1, _words[0].length() - 1);
      final int _default = _entry.indexOf(" DEFAULT ");
      _columns.put(_name, new TableInfo.Column(_name, _words[1], _entry.contains("NOT NULL"),
          _entry.contains("PRIMARY KEY") ? 1 : 0,
          _default < 0 ? null : _entry.substring(_default + 9), TableInfo.CREATED_FROM_ENTITY));
    }
    // Empty foreign-key and index sets mean validation expects the table to have neither.
    return new TableInfo(table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
  }

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 6 is the schema version the open helper reports to SQLite, which decides between create,
    // upgrade and downgrade.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (Map.Entry<String, String> _table : TABLES.entrySet()) {
          // For example, the Label entry becomes CREATE TABLE IF NOT EXISTS `Label` (`id` INTEGER
          // PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL).
          db.execSQL("CREATE TABLE IF NOT EXISTS `" + _table.getKey() + "` (" + _table.getValue() + ")");
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single hash row however often this runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        for (String _table : TABLES.keySet()) {
          db.execSQL("DROP TABLE IF EXISTS `" + _table + "`");
        }
        // Callbacks hear of the destructive migration only after every table is dropped.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Set first so callbacks that query the database or register observers find it ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        for (Map.Entry<String, String> _table : TABLES.entrySet()) {
          // Rebuilt from the same column text that created the table, so creation and validation
          // read one definition.
          final TableInfo _info = expectedTable(_table.getKey(), _table.getValue());
          final TableInfo _existing = TableInfo.read(db, _table.getKey());
          // The first table that differs ends the check; its message names the table and prints
          // both the expected and the found layout.
          if (!_info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _table.getKey() + ".\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Every table in TABLES is tracked, with no shadow tables or views, so observers of any of
    // them are told of writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, TABLES.keySet().toArray(new String[0]));
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // All tables are emptied inside one transaction, so a failure part-way rolls every delete
      // back.
      for (String _table : TABLES.keySet()) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and then VACUUM shrink the file; VACUUM
      // is skipped while an outer transaction is open, since SQLite refuses it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Neither DAO needs type converters, and the next two methods declare no auto migrations.
    _typeConvertersMap.put(MediaDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LabelDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return new ArrayList<Migration>();
  }

  @Override
  @NonNull
  public MediaDao getMediaDao() {
    // Unlocked read for the usual case; the second check under the lock makes sure only one
    // MediaDao_Impl is created per database.
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaDao_Impl(this);
        }
        return _mediaDao;
      }
    }
  }

  @Override
  @NonNull
  public LabelDao getLabelDao() {
    // Same double-checked creation as getMediaDao, for LabelDao_Impl.
    if (_labelDao != null) {
      return _labelDao;
    } else {
      synchronized(this) {
        if(_labelDao == null) {
          _labelDao = new LabelDao_Impl(this);
        }
        return _labelDao;
      }
    }
  }
}
