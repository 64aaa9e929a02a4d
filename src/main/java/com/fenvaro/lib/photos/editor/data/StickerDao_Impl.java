/*
 * Implements StickerDao over a RoomDatabase. The constructor builds six adapters holding the
 * INSERT OR REPLACE and UPDATE OR ABORT statements, and shared bind helpers fill their
 * placeholders in column order. Each write runs in its own transaction, committed only if the
 * adapter call returns. Each read acquires a pooled query, turns a cursor into entities by column
 * name, and releases both in finally. Every call runs synchronously on the calling thread, and
 * EditorRepository posts them to its executor.
 */
package com.fenvaro.lib.photos.editor.data;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.lib.photos.editor.background.Background;
import com.fenvaro.lib.photos.editor.background.BackgroundGroup;
import com.fenvaro.lib.photos.editor.background.BackgroundItem;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerGroup;

import java.util.ArrayList;
import java.util.List;

public final class StickerDao_Impl implements StickerDao {
    /**
     * The database that every statement and transaction here goes through; it is set once in the
     * constructor.
     */
    private final RoomDatabase __db;

    /**
     * Each insertion adapter compiles the SQL from createQuery and calls bind once per entity it
     * is given.
     */
    private final EntityInsertionAdapter<StickerGroup> __insertionAdapterOfStickerGroup;

    private final EntityInsertionAdapter<Sticker> __insertionAdapterOfSticker;

    private final EntityInsertionAdapter<BackgroundGroup> __insertionAdapterOfBackgroundGroup;

    private final EntityInsertionAdapter<Background> __insertionAdapterOfBackground;

    /**
     * Each update adapter binds the SET values first and the WHERE key last.
     */
    private final EntityDeletionOrUpdateAdapter<StickerGroup> __updateAdapterOfStickerGroup;

    private final EntityDeletionOrUpdateAdapter<Sticker> __updateAdapterOfSticker;

    public StickerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfStickerGroup = new EntityInsertionAdapter<StickerGroup>(__db) {
            @Override
            public String createQuery() {
                // Eleven placeholders, filled 1 to 11 by bindStickerGroup in exactly this column
                // order. A new column has to be added both to this list and to the helper at the
                // same position.
                return "INSERT OR REPLACE INTO `StickerGroup` (`_id`,`name`,`icon`,`count`,`iconUrl`,`netType`,`downloadCount`,`downloaded`,`paid`,`payment`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerGroup value) {
                bindStickerGroup(stmt, value);
            }
        };
        this.__insertionAdapterOfSticker = new EntityInsertionAdapter<Sticker>(__db) {
            @Override
            public String createQuery() {
                // Twelve placeholders, matched one for one by positions 1 to 12 in bindSticker.
                return "INSERT OR REPLACE INTO `Sticker` (`_id`,`name`,`groupName`,`type`,`icon`,`iconUrl`,`highRes`,`highResUrl`,`localPath`,`netType`,`downloaded`,`versionCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Sticker value) {
                bindSticker(stmt, value);
            }
        };
        this.__insertionAdapterOfBackgroundGroup = new EntityInsertionAdapter<BackgroundGroup>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `BackgroundGroup` (`_id`,`name`,`icon`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, BackgroundGroup value) {
                // BackgroundGroup binds its three columns inline instead of through a helper;
                // nullable text goes through bindString.
                stmt.bindLong(1, value.getId());
                bindString(stmt, 2, value.getName());
                bindString(stmt, 3, value.getIcon());
            }
        };
        this.__insertionAdapterOfBackground = new EntityInsertionAdapter<Background>(__db) {
            @Override
            public String createQuery() {
                // Seven columns, which the bind below fills in the same order, from _id at 1 to
                // localPath at 7.
                return "INSERT OR REPLACE INTO `Background` (`_id`,`name`,`icon`,`highRes`,`groupName`,`type`,`localPath`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Background value) {
                stmt.bindLong(1, value.getId());
                bindString(stmt, 2, value.getName());
                bindString(stmt, 3, value.getIcon());
                bindString(stmt, 4, value.getHighRes());
                bindString(stmt, 5, value.getGroupName());
                bindString(stmt, 6, value.getType());
                bindString(stmt, 7, value.getLocalPath());
            }
        };
        this.__updateAdapterOfStickerGroup = new EntityDeletionOrUpdateAdapter<StickerGroup>(__db) {
            @Override
            public String createQuery() {
                // Twelve placeholders: the first eleven are the same SET values as the insert,
                // which is why bindStickerGroup can be reused, and the twelfth is the WHERE key.
                return "UPDATE OR ABORT `StickerGroup` SET `_id` = ?,`name` = ?,`icon` = ?,`count` = ?,`iconUrl` = ?,`netType` = ?,`downloadCount` = ?,`downloaded` = ?,`paid` = ?,`payment` = ?,`versionCode` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StickerGroup value) {
                bindStickerGroup(stmt, value);
                // The entity's own id becomes the WHERE key, so SET _id writes back the same value
                // and the row keeps its key. For example, a group with id 7 rewrites the row whose
                // _id is 7.
                stmt.bindLong(12, value.getId());
            }
        };
        this.__updateAdapterOfSticker = new EntityDeletionOrUpdateAdapter<Sticker>(__db) {
            @Override
            public String createQuery() {
                // Thirteen placeholders: twelve SET values shared with the insert, then the key.
                return "UPDATE OR ABORT `Sticker` SET `_id` = ?,`name` = ?,`groupName` = ?,`type` = ?,`icon` = ?,`iconUrl` = ?,`highRes` = ?,`highResUrl` = ?,`localPath` = ?,`netType` = ?,`downloaded` = ?,`versionCode` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Sticker value) {
                bindSticker(stmt, value);
                // Index 13 is the WHERE key, taken from the same id that bindSticker put at index
                // 1.
                stmt.bindLong(13, value.getId());
            }
        };
    }

    /**
     * Binds SQL NULL for a null Java string, so no text column is ever handed a null string
     * directly.
     */
    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    /**
     * Fills positions 1 to 11 for both the insert and the update of a group. Booleans are stored
     * as 1 or 0, and int fields are bound as longs.
     */
    private static void bindStickerGroup(SupportSQLiteStatement stmt, StickerGroup value) {
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, value.getName());
        bindString(stmt, 3, value.getIcon());
        stmt.bindLong(4, value.getCount());
        bindString(stmt, 5, value.getIconUrl());
        stmt.bindLong(6, value.getNetType());
        stmt.bindLong(7, value.getDownloadCount());
        // downloaded and paid are written as 1 or 0 and read back as true for any non-zero value.
        stmt.bindLong(8, value.isDownloaded() ? 1 : 0);
        stmt.bindLong(9, value.isPaid() ? 1 : 0);
        stmt.bindLong(10, value.getPayment());
        bindString(stmt, 11, value.getVersionCode());
    }

    /**
     * Fills positions 1 to 12 for both the insert and the update of a sticker, in the column order
     * of their SQL.
     */
    private static void bindSticker(SupportSQLiteStatement stmt, Sticker value) {
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, value.getName());
        bindString(stmt, 3, value.getGroupName());
        bindString(stmt, 4, value.getType());
        bindString(stmt, 5, value.getIcon());
        bindString(stmt, 6, value.getIconUrl());
        bindString(stmt, 7, value.getHighRes());
        bindString(stmt, 8, value.getHighResUrl());
        bindString(stmt, 9, value.getLocalPath());
        stmt.bindLong(10, value.getNetType());
        stmt.bindLong(11, value.isDownloaded() ? 1 : 0);
        bindString(stmt, 12, value.getVersionCode());
    }

    @Override
    public void insertStickerGroups(final List<? extends StickerGroup> groups) {
        // The assert throws when called inside a suspending transaction. The transaction makes the
        // whole list one unit: if any row throws, setTransactionSuccessful is skipped and
        // endTransaction rolls back every row of the list.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the compiled statement once per element of the list; an empty list writes
            // nothing but still opens and commits a transaction.
            __insertionAdapterOfStickerGroup.insert(groups);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertStickers(final List<Sticker> stickers) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Uses the same all-or-nothing transaction as the group insert, so a failure on any
            // sticker leaves none of the list stored.
            __insertionAdapterOfSticker.insert(stickers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertBackgroundGroups(final List<? extends BackgroundGroup> groups) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Background groups and backgrounds are written in separate transactions, so one call
            // can succeed while the other fails.
            __insertionAdapterOfBackgroundGroup.insert(groups);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertBackgrounds(final List<? extends Background> backgrounds) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfBackground.insert(backgrounds);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateStickerGroup(final StickerGroup group) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs the UPDATE for this one group; a row that is missing changes nothing. Under OR
            // ABORT a constraint violation throws, which also rolls back this transaction.
            __updateAdapterOfStickerGroup.handle(group);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateStickers(final List<Sticker> stickers) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Updates each sticker in turn inside the one transaction, so a failure midway undoes
            // the earlier updates in the list.
            __updateAdapterOfSticker.handleMultiple(stickers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<StickerGroup> getStickerGroups() {
        final String _sql = "SELECT * FROM StickerGroup ORDER BY _id";
        // Takes a pooled query object with zero arguments; the finally block releases it so the
        // pool gets it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The query runs synchronously on the calling thread, with no cursor copy and no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The list is sized to the row count; an empty table gives an empty list, never null.
            final List<StickerGroup> _result = new ArrayList<StickerGroup>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_StickerGroup(_cursor));
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when converting a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public StickerGroup getStickerGroup(final String name) {
        final String _sql = "SELECT * FROM StickerGroup WHERE name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null name is bound as SQL NULL, and name = NULL is never true, so the method then
        // returns null.
        if (name == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, name);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // moveToFirst is false on an empty result, which gives null; otherwise only the first
            // row is converted.
            return _cursor.moveToFirst() ? __entityCursorConverter_StickerGroup(_cursor) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Sticker> getStickers(final String groupName) {
        final String _sql = "SELECT * FROM Sticker WHERE groupName = ? ORDER BY _id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null groupName binds NULL and so yields an empty list rather than the stickers with no
        // group.
        if (groupName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, groupName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Rows arrive in _id order because of the ORDER BY, and each becomes one Sticker.
            final List<Sticker> _result = new ArrayList<Sticker>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_Sticker(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<BackgroundItem> getBackgrounds() {
        final String _sql = "SELECT * FROM Background ORDER BY _id";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<BackgroundItem> _result = new ArrayList<BackgroundItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Background rows are built inline as BackgroundItem objects, with every column
                // looked up by name for each row.
                final BackgroundItem _item = new BackgroundItem();
                // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks the
                // column, so a schema without one of these columns fails here instead of reading
                // wrong data.
                _item.setId(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "_id")));
                _item.setName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
                _item.setIcon(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "icon")));
                _item.setHighRes(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "highRes")));
                _item.setGroupName(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "groupName")));
                _item.setType(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type")));
                _item.setLocalPath(_cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "localPath")));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up every column by name, so the column order of SELECT * does not matter. The lookups
     * are repeated for each row of the cursor.
     */
    private StickerGroup __entityCursorConverter_StickerGroup(Cursor cursor) {
        final StickerGroup _entity = new StickerGroup();
        _entity.setId(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "_id")));
        _entity.setName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")));
        _entity.setIcon(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "icon")));
        _entity.setCount(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "count")));
        _entity.setIconUrl(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl")));
        _entity.setNetType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "netType")));
        _entity.setDownloadCount(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "downloadCount")));
        // Any non-zero integer reads as true, matching the 1 or 0 written by bindStickerGroup.
        _entity.setDownloaded(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "downloaded")) != 0);
        _entity.setPaid(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "paid")) != 0);
        _entity.setPayment(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "payment")));
        _entity.setVersionCode(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "versionCode")));
        return _entity;
    }

    /**
     * Mirrors bindSticker column for column, so a field added to one side has to be added to the
     * other.
     */
    private Sticker __entityCursorConverter_Sticker(Cursor cursor) {
        final Sticker _entity = new Sticker();
        _entity.setId(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "_id")));
        _entity.setName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "name")));
        _entity.setGroupName(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "groupName")));
        _entity.setType(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "type")));
        _entity.setIcon(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "icon")));
        _entity.setIconUrl(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "iconUrl")));
        _entity.setHighRes(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "highRes")));
        _entity.setHighResUrl(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "highResUrl")));
        _entity.setLocalPath(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "localPath")));
        _entity.setNetType(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "netType")));
        // A stored 1 turns back into true; text columns that are NULL come back as null strings.
        _entity.setDownloaded(cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "downloaded")) != 0);
        _entity.setVersionCode(cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "versionCode")));
        return _entity;
    }
}
