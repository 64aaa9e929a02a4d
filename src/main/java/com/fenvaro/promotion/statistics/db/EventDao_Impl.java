/*
 * Room's implementation of EventDao. Each call runs synchronously on the calling thread against
 * the RoomDatabase passed in. Queries map cursor rows straight into EventBatch or EventItem
 * objects. Deletes go through one adapter built in the constructor, inside a transaction.
 */
package com.fenvaro.promotion.statistics.db;

import android.database.Cursor;
import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import eventdata.EventBatch;
import eventdata.EventItem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  /**
   * Bound only to the id of each EventItem, so its other fields do not affect which row is
   * deleted.
   */
  private final EntityDeletionOrUpdateAdapter<EventItem> __deletionAdapterOfEventItemAsEventEntity;

  public EventDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__deletionAdapterOfEventItemAsEventEntity = new EntityDeletionOrUpdateAdapter<EventItem>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `statistics_event` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement, final EventItem entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public void deleteEvents(final List<EventItem> events) {
    // All deletes share one transaction: if one throws, setTransactionSuccessful is skipped and
    // endTransaction rolls back every delete in the list.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEventItemAsEventEntity.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EventBatch> queryEventBatches() {
    final String _sql = "SELECT * FROM event_batch";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor and the pooled query are both released in finally, even when mapping a row
    // throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Only uuid is mapped; getColumnIndexOrThrow throws if the result has no such column.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final List<EventBatch> _result = new ArrayList<EventBatch>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(new EventBatch(_cursor.getString(_cursorIndexOfUuid)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Map<String, List<EventItem>> queryEventsByName() {
    final String _sql = "SELECT id, uuid, name FROM statistics_event ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      // LinkedHashMap keeps names in the order they are first met: rows (1, a), (2, b), (3, a)
      // give a → [1, 3] and b → [2].
      final Map<String, List<EventItem>> _result = new LinkedHashMap<String, List<EventItem>>();
      while (_cursor.moveToNext()) {
        final String _key = _cursor.getString(_cursorIndexOfName);
        List<EventItem> _values = _result.get(_key);
        if (_values == null) {
          _values = new ArrayList<EventItem>();
          _result.put(_key, _values);
        }
        // uuid is nullable in the schema, so it is checked; id and name are NOT NULL and read
        // directly.
        final String _tmpUuid = _cursor.isNull(_cursorIndexOfUuid) ? null : _cursor.getString(_cursorIndexOfUuid);
        _values.add(new EventItem(_cursor.getLong(_cursorIndexOfId), _tmpUuid, _key));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // These queries use no type converters.
    return Collections.emptyList();
  }
}
