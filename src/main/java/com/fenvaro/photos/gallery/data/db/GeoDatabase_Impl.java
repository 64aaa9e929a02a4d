/*
 * Room database implementation holding one GeoEntity table of per-item location data: coordinates,
 * a video flag, a no-GPS flag and address parts. Opening goes through createOpenHelper, whose
 * delegate creates the table on first use and drops it on a destructive migration. The delegate
 * also checks the on-disk columns against the expected schema. On open it records the database and
 * starts the invalidation tracker before running user callbacks. The DAO is built lazily once and
 * shared by all callers, and clearAllTables empties the table inside a transaction.
 */
package com.fenvaro.photos.gallery.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import geo.dao.GeoEntityDao;
import geo.dao.GeoEntityDaoImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GeoDatabase_Impl extends GeoDatabase {
  // Volatile so that a DAO built under the lock in getGeoDao is seen fully by threads that read it
  // on the unlocked fast path.
  private volatile GeoEntityDao _geoEntityDao;

  @Override
  public GeoEntityDao getGeoDao() {
    if (_geoEntityDao != null) {
      return _geoEntityDao;
    }
    // The second null check under the lock keeps two racing first callers from building two DAOs;
    // both return the same one.
    synchronized (this) {
      if (_geoEntityDao == null) {
        _geoEntityDao = new GeoEntityDaoImpl(this);
      }
      return _geoEntityDao;
    }
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread, because the delete below does disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete commits only if setTransactionSuccessful is reached; the finally always ends
      // the transaction, so it rolls back if execSQL throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `GeoEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow or view tables, so the tracker watches only
    // GeoEntity and notifies its observers when that table changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GeoEntity");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1; the two strings passed after this delegate are the identity hash and the
    // legacy hash, which the helper checks against the stored value.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GeoEntity` (`id` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `noGpsInfo` INTEGER NOT NULL, `address` TEXT, `countryName` TEXT, `areaAdmin` TEXT, `areaSubAdmin` TEXT, `locality` TEXT, `subLocality` TEXT, `thoroughfare` TEXT, `subThoroughfare` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the identity hash of the schema just created, so a later open can compare
        // it with the hash given to the helper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '996d5959e95bd2b1e7666131a41936cf')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `GeoEntity`");
        // Runs when a migration is destructive: the table is already gone before any callback
        // hears of it, and a null callback list is skipped.
        final List<? extends RoomDatabase.Callback> _callbacks = GeoDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        final List<? extends RoomDatabase.Callback> _callbacks = GeoDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored and the invalidation tracker set up before user callbacks run, so
        // a callback that queries or observes tables finds them ready.
        GeoDatabase_Impl.this.mDatabase = _db;
        GeoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        final List<? extends RoomDatabase.Callback> _callbacks = GeoDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected schema, one entry per column of the CREATE statement; the capacity 14 is that
        // column count.
        final HashMap<String, TableInfo.Column> _columnsGeoEntity = new HashMap<String, TableInfo.Column>(14);
        // Only id has primary-key position 1 and every other column has 0; numeric columns are not
        // null and TEXT columns nullable, as in the CREATE statement, so any change there must be
        // mirrored here or validation fails.
        _columnsGeoEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGeoEntity.put("lastModify", new TableInfo.Column("lastModify", "INTEGER", true, 0, null, 1));
        _columnsGeoEntity.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0, null, 1));
        _columnsGeoEntity.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, 1));
        _columnsGeoEntity.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, 1));
        _columnsGeoEntity.put("noGpsInfo", new TableInfo.Column("noGpsInfo", "INTEGER", true, 0, null, 1));
        _columnsGeoEntity.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("countryName", new TableInfo.Column("countryName", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("areaAdmin", new TableInfo.Column("areaAdmin", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("areaSubAdmin", new TableInfo.Column("areaSubAdmin", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("locality", new TableInfo.Column("locality", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("subLocality", new TableInfo.Column("subLocality", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("thoroughfare", new TableInfo.Column("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("subThoroughfare", new TableInfo.Column("subThoroughfare", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysGeoEntity = new HashSet<>(0);
        final HashSet _indicesGeoEntity = new HashSet<>(0);
        final TableInfo _infoGeoEntity = new TableInfo("GeoEntity", _columnsGeoEntity, _foreignKeysGeoEntity, _indicesGeoEntity);
        final TableInfo _existingGeoEntity = TableInfo.read(_db, "GeoEntity");
        // TableInfo equality compares name, columns, foreign keys and indices; on a mismatch the
        // message prints both the expected and the found table, showing which column differs.
        if (!_infoGeoEntity.equals(_existingGeoEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "GeoEntity(com.fenvaro.photos.gallery.data.db.entities.GeoEntity).\n"
                  + " Expected:\n" + _infoGeoEntity + "\n"
                  + " Found:\n" + _existingGeoEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "996d5959e95bd2b1e7666131a41936cf", "4823a0f6175289e4bd1c9de510c799b4");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List getAutoMigrations(Map autoMigrationSpecs) {
    // No auto migrations exist, so this list and the required spec set below are both empty.
    return new ArrayList<>();
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Only GeoEntityDao registers converters, taking its list from GeoEntityDaoImpl.
    _typeConvertersMap.put(GeoEntityDao.class, GeoEntityDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
