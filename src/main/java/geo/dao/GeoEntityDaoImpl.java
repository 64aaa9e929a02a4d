/*
 * Room data access for the GeoEntity table, offering one insert path and three read queries over a
 * RoomDatabase. Writes go through an EntityInsertionAdapter built once in the constructor. It
 * binds all fourteen columns of a GeoEntity, with booleans stored as 1 or 0 and absent strings as
 * SQL NULL. Each read acquires a pooled RoomSQLiteQuery, opens a cursor, maps rows back with the
 * reverse conversions, and in a finally block closes the cursor and releases the statement. The
 * reads run outside any transaction, while insert wraps its single write in one.
 */
package geo.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import model.GeoEntity;

public final class GeoEntityDaoImpl implements GeoEntityDao {
    /**
     * Database that every query and the insertion adapter run against; set once in the constructor
     * and never replaced.
     */
    public final RoomDatabase __db;

    /**
     * Built once per DAO and reused for every insert, so all calls share its SQL text and bind
     * logic.
     */
    public final EntityInsertionAdapter<GeoEntity> __insertionAdapterOfGeoEntity;

    public GeoEntityDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGeoEntity = new EntityInsertionAdapter<GeoEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique constraint is deleted and the
                // new one written, instead of the insert failing. The placeholder order must match
                // the bind indices below.
                return "INSERT OR REPLACE INTO `GeoEntity` (`id`,`lastModify`,`isVideo`,`lat`,`lng`,`noGpsInfo`,`address`,`countryName`,`areaAdmin`,`areaSubAdmin`,`locality`,`subLocality`,`thoroughfare`,`subThoroughfare`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(@NonNull final SupportSQLiteStatement statement,
                    @NonNull final GeoEntity value) {
                // Indices are 1-based and follow the column list in createQuery: 1 is id and 14 is
                // subThoroughfare. Adding a column means changing the SQL, the binds and both
                // readers in step.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getLastModify());
                // SQLite has no boolean type, so flags are stored as integers: true becomes 1 and
                // false becomes 0. The readers turn any nonzero value back into true.
                final int _tmp = value.isVideo() ? 1 : 0;
                statement.bindLong(3, _tmp);
                statement.bindDouble(4, value.getLat());
                statement.bindDouble(5, value.getLng());
                final int _tmp_1 = value.getNoGpsInfo() ? 1 : 0;
                statement.bindLong(6, _tmp_1);
                // Null strings go through bindNull so the column holds SQL NULL. A NULL address is
                // exactly what getEntitiesWithoutAddress selects.
                if (value.getAddress() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getAddress());
                }
                if (value.getCountryName() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getCountryName());
                }
                if (value.getAreaAdmin() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getAreaAdmin());
                }
                if (value.getAreaSubAdmin() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getAreaSubAdmin());
                }
                if (value.getLocality() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getLocality());
                }
                if (value.getSubLocality() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, value.getSubLocality());
                }
                if (value.getThoroughfare() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getThoroughfare());
                }
                if (value.getSubThoroughfare() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getSubThoroughfare());
                }
            }
        };
    }

    /**
     * Every column maps to a primitive or a String, so this DAO lists no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final GeoEntity geoEntity) {
        // Room's check that this blocking call is not being made inside a suspending transaction;
        // it throws if it is.
        __db.assertNotSuspendingTransaction();
        // The write commits as a unit. setTransactionSuccessful is reached only if the adapter's
        // insert did not throw.
        __db.beginTransaction();
        try {
            // Runs the adapter's INSERT OR REPLACE, with bind() filling the fourteen slots from
            // geoEntity.
            __insertionAdapterOfGeoEntity.insert(geoEntity);
            __db.setTransactionSuccessful();
        } finally {
            // In finally so the transaction is always ended; without the success mark, as after an
            // exception, the write is rolled back.
            __db.endTransaction();
        }
    }

    @Override
    public GeoEntity getItem(final int id) {
        final String _sql = "SELECT * FROM GeoEntity WHERE id=?";
        // acquire takes a pooled statement sized for one argument. It must be handed back with
        // release, which the finally block does.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The only placeholder is index 1; the int id is widened to long for bindLong.
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name rather than by position, so SELECT * keeps working if the
            // column order changes. A missing column throws IllegalArgumentException.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastModify = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModify");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfNoGpsInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "noGpsInfo");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfAreaAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "areaAdmin");
            final int _cursorIndexOfAreaSubAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "areaSubAdmin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfSubLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "subLocality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfSubThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "subThoroughfare");
            final GeoEntity _result;
            // Only the first row is read; an id with no row gives null rather than an exception.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final long _tmpLastModify;
                _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
                final boolean _tmpIsVideo;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
                // Inverse of the 1 or 0 written by bind: 1 gives true, 0 gives false, and any
                // other nonzero value also gives true.
                _tmpIsVideo = _tmp != 0;
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                final boolean _tmpNoGpsInfo;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNoGpsInfo);
                _tmpNoGpsInfo = _tmp_1 != 0;
                final String _tmpAddress;
                // isNull is checked first so an SQL NULL comes back as a Java null, matching the
                // bindNull used on write. The same pattern repeats for each string column.
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                final String _tmpAreaAdmin;
                if (_cursor.isNull(_cursorIndexOfAreaAdmin)) {
                    _tmpAreaAdmin = null;
                } else {
                    _tmpAreaAdmin = _cursor.getString(_cursorIndexOfAreaAdmin);
                }
                final String _tmpAreaSubAdmin;
                if (_cursor.isNull(_cursorIndexOfAreaSubAdmin)) {
                    _tmpAreaSubAdmin = null;
                } else {
                    _tmpAreaSubAdmin = _cursor.getString(_cursorIndexOfAreaSubAdmin);
                }
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                final String _tmpSubLocality;
                if (_cursor.isNull(_cursorIndexOfSubLocality)) {
                    _tmpSubLocality = null;
                } else {
                    _tmpSubLocality = _cursor.getString(_cursorIndexOfSubLocality);
                }
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                final String _tmpSubThoroughfare;
                if (_cursor.isNull(_cursorIndexOfSubThoroughfare)) {
                    _tmpSubThoroughfare = null;
                } else {
                    _tmpSubThoroughfare = _cursor.getString(_cursorIndexOfSubThoroughfare);
                }
                // Constructor arguments follow the same fourteen-column order used by the insert.
                _result = new GeoEntity(_tmpId,_tmpLastModify,_tmpIsVideo,_tmpLat,_tmpLng,_tmpNoGpsInfo,_tmpAddress,_tmpCountryName,_tmpAreaAdmin,_tmpAreaSubAdmin,_tmpLocality,_tmpSubLocality,_tmpThoroughfare,_tmpSubThoroughfare);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Runs on both return and exception: the cursor is closed and the pooled statement
            // goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<GeoEntity> getEntitiesWithoutAddress() {
        // A row counts as located only when both lat and lng are nonzero, so a row at (0, 5.2) is
        // excluded. Of the located rows, only those with no stored address are returned.
        final String _sql = "SELECT * FROM GeoEntity WHERE lat != 0 AND lng != 0 AND address IS NULL";
        // Zero arguments, because the SQL has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastModify = CursorUtil.getColumnIndexOrThrow(_cursor, "lastModify");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
            final int _cursorIndexOfNoGpsInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "noGpsInfo");
            final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
            final int _cursorIndexOfCountryName = CursorUtil.getColumnIndexOrThrow(_cursor, "countryName");
            final int _cursorIndexOfAreaAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "areaAdmin");
            final int _cursorIndexOfAreaSubAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "areaSubAdmin");
            final int _cursorIndexOfLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "locality");
            final int _cursorIndexOfSubLocality = CursorUtil.getColumnIndexOrThrow(_cursor, "subLocality");
            final int _cursorIndexOfThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "thoroughfare");
            final int _cursorIndexOfSubThoroughfare = CursorUtil.getColumnIndexOrThrow(_cursor, "subThoroughfare");
            // Capacity is preset to the row count so the list does not grow while filling. No
            // matching rows yields an empty list, never null.
            final List<GeoEntity> _result = new ArrayList<GeoEntity>(_cursor.getCount());
            // moveToNext starts before the first row and visits each row once. The per-column
            // mapping below is the same as in getItem.
            while (_cursor.moveToNext()) {
                final GeoEntity _item;
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final long _tmpLastModify;
                _tmpLastModify = _cursor.getLong(_cursorIndexOfLastModify);
                final boolean _tmpIsVideo;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
                _tmpIsVideo = _tmp != 0;
                final double _tmpLat;
                _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                final double _tmpLng;
                _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                final boolean _tmpNoGpsInfo;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfNoGpsInfo);
                _tmpNoGpsInfo = _tmp_1 != 0;
                final String _tmpAddress;
                if (_cursor.isNull(_cursorIndexOfAddress)) {
                    _tmpAddress = null;
                } else {
                    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
                }
                final String _tmpCountryName;
                if (_cursor.isNull(_cursorIndexOfCountryName)) {
                    _tmpCountryName = null;
                } else {
                    _tmpCountryName = _cursor.getString(_cursorIndexOfCountryName);
                }
                final String _tmpAreaAdmin;
                if (_cursor.isNull(_cursorIndexOfAreaAdmin)) {
                    _tmpAreaAdmin = null;
                } else {
                    _tmpAreaAdmin = _cursor.getString(_cursorIndexOfAreaAdmin);
                }
                final String _tmpAreaSubAdmin;
                if (_cursor.isNull(_cursorIndexOfAreaSubAdmin)) {
                    _tmpAreaSubAdmin = null;
                } else {
                    _tmpAreaSubAdmin = _cursor.getString(_cursorIndexOfAreaSubAdmin);
                }
                final String _tmpLocality;
                if (_cursor.isNull(_cursorIndexOfLocality)) {
                    _tmpLocality = null;
                } else {
                    _tmpLocality = _cursor.getString(_cursorIndexOfLocality);
                }
                final String _tmpSubLocality;
                if (_cursor.isNull(_cursorIndexOfSubLocality)) {
                    _tmpSubLocality = null;
                } else {
                    _tmpSubLocality = _cursor.getString(_cursorIndexOfSubLocality);
                }
                final String _tmpThoroughfare;
                if (_cursor.isNull(_cursorIndexOfThoroughfare)) {
                    _tmpThoroughfare = null;
                } else {
                    _tmpThoroughfare = _cursor.getString(_cursorIndexOfThoroughfare);
                }
                final String _tmpSubThoroughfare;
                if (_cursor.isNull(_cursorIndexOfSubThoroughfare)) {
                    _tmpSubThoroughfare = null;
                } else {
                    _tmpSubThoroughfare = _cursor.getString(_cursorIndexOfSubThoroughfare);
                }
                // One new GeoEntity per row, built with the same argument order as in getItem.
                _item = new GeoEntity(_tmpId,_tmpLastModify,_tmpIsVideo,_tmpLat,_tmpLng,_tmpNoGpsInfo,_tmpAddress,_tmpCountryName,_tmpAreaAdmin,_tmpAreaSubAdmin,_tmpLocality,_tmpSubLocality,_tmpThoroughfare,_tmpSubThoroughfare);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Same cleanup as getItem, so the pooled statement is returned even if mapping a row
            // throws.
            _statement.release();
        }
    }

    @Override
    public List<Integer> getIdsWithLocation() {
        // Uses the same nonzero lat and lng test as getEntitiesWithoutAddress but ignores the
        // address and returns ids only.
        final String _sql = "SELECT id FROM GeoEntity WHERE lat != 0 AND lng != 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Integer _item;
                // The query selects a single column, so index 0 is id without a name lookup; each
                // int is boxed into the list.
                _item = _cursor.getInt(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed here on every path, including an exception thrown while reading rows.
            _cursor.close();
            _statement.release();
        }
    }
}
