package com.fenvaro.photos.gallery.data.db;

import androidx.room.InvalidationTracker;

import dao.GeoDao;
import dao.GeoDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import r0.t_2;
import r0.v_2;

import w0.g_2;
import w0.h_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class GeoDatabase_Impl extends GeoDatabase {
  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only GeoEntity is tracked for invalidation; there are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "GeoEntity");
  }

  @Override
  protected h_2 h(r0.h_2 configuration) {
    final v_2 _openCallback = new v_2(configuration, new v_2.b_2(1) {
      @Override
      public void a(g_2 _db) {
        // Column names, types and NOT NULL flags here must match the expected columns built in the
        // check below, or opening reports a mismatch.
        _db.E("CREATE TABLE IF NOT EXISTS `GeoEntity` (`id` INTEGER NOT NULL, `lastModify` INTEGER NOT NULL, `isVideo` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `noGpsInfo` INTEGER NOT NULL, `address` TEXT, `countryName` TEXT, `areaAdmin` TEXT, `areaSubAdmin` TEXT, `locality` TEXT, `subLocality` TEXT, `thoroughfare` TEXT, `subThoroughfare` TEXT, PRIMARY KEY(`id`))");
        _db.E("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed after the callback below; change both
        // together whenever the schema changes.
        _db.E("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '996d5959e95bd2b1e7666131a41936cf')");
      }

      @Override
      public void b(g_2 _db) {
        // Drops the table with all its rows before the registered callbacks run.
        _db.E("DROP TABLE IF EXISTS `GeoEntity`");
        final List<? extends t_2.b_2> _callbacks = GeoDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (t_2.b_2 _callback : _callbacks) {
            _callback.b(_db);
          }
        }
      }

      @Override
      public void c(g_2 _db) {
        final List<? extends t_2.b_2> _callbacks = GeoDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (t_2.b_2 _callback : _callbacks) {
            _callback.a(_db);
          }
        }
      }

      @Override
      public void d(g_2 _db) {
        // The database is stored and passed to w before any registered callback runs.
        GeoDatabase_Impl.this.a = _db;
        GeoDatabase_Impl.this.w(_db);
        final List<? extends t_2.b_2> _callbacks = GeoDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (t_2.b_2 _callback : _callbacks) {
            _callback.c(_db);
          }
        }
      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        t0.b_2.a(_db);
      }

      @Override
      public v_2.c_2 g(g_2 _db) {
        final HashMap<String, t0.f_2.a_2> _columnsGeoEntity = new HashMap<String, t0.f_2.a_2>(14);
        // Mirrors the CREATE TABLE: only id passes 1 as fourth argument, matching its PRIMARY KEY,
        // and only the TEXT columns pass false, matching their lack of NOT NULL.
        _columnsGeoEntity.put("id", new t0.f_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsGeoEntity.put("lastModify", new t0.f_2.a_2("lastModify", "INTEGER", true, 0, null, 1));
        _columnsGeoEntity.put("isVideo", new t0.f_2.a_2("isVideo", "INTEGER", true, 0, null, 1));
        _columnsGeoEntity.put("lat", new t0.f_2.a_2("lat", "REAL", true, 0, null, 1));
        _columnsGeoEntity.put("lng", new t0.f_2.a_2("lng", "REAL", true, 0, null, 1));
        _columnsGeoEntity.put("noGpsInfo", new t0.f_2.a_2("noGpsInfo", "INTEGER", true, 0, null, 1));
        _columnsGeoEntity.put("address", new t0.f_2.a_2("address", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("countryName", new t0.f_2.a_2("countryName", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("areaAdmin", new t0.f_2.a_2("areaAdmin", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("areaSubAdmin", new t0.f_2.a_2("areaSubAdmin", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("locality", new t0.f_2.a_2("locality", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("subLocality", new t0.f_2.a_2("subLocality", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("thoroughfare", new t0.f_2.a_2("thoroughfare", "TEXT", false, 0, null, 1));
        _columnsGeoEntity.put("subThoroughfare", new t0.f_2.a_2("subThoroughfare", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysGeoEntity = new HashSet<>(0);
        final HashSet _indicesGeoEntity = new HashSet<>(0);
        final t0.f_2 _infoGeoEntity = new t0.f_2("GeoEntity", _columnsGeoEntity, _foreignKeysGeoEntity, _indicesGeoEntity);
        final t0.f_2 _existingGeoEntity = t0.f_2.a(_db, "GeoEntity");
        // Any difference from the table found on disk fails the check, and the message lists both
        // the expected and the found schema.
        if (!_infoGeoEntity.equals(_existingGeoEntity)) {
          return new v_2.c_2(false, "GeoEntity(com.fenvaro.photos.gallery.data.db.entities.GeoEntity).\n"
                  + " Expected:\n" + _infoGeoEntity + "\n"
                  + " Found:\n" + _existingGeoEntity);
        }
        return new v_2.c_2(true, null);
      }
    }, "996d5959e95bd2b1e7666131a41936cf", "4823a0f6175289e4bd1c9de510c799b4");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a)
        .d(configuration.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List j(Map autoMigrationSpecs) {
    // No automatic migrations are declared.
    return new ArrayList<>();
  }

  @Override
  public Set p() {
    return new HashSet<>();
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Only GeoDao registers converters, taking its list from GeoDao_Impl.
    _typeConvertersMap.put(GeoDao.class, GeoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
