/*
 * Implements LabelDao over one RoomDatabase. observeLabel and the two media observers each build
 * one bound query and wrap it in a CoroutinesRoom flow. insertLabel writes through an insertion
 * adapter inside a transaction. Media rows are decoded with MediaDao_Impl's readId and readItem,
 * so column changes there affect both classes.
 */
package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.IntFunction;

import fenvaro.gallery.data.structure.bean.ImageItem;
import fenvaro.gallery.data.structure.bean.MediaItem;
import fenvaro.gallery.data.structure.bean.VideoItem;
import kotlinx.coroutines.flow.Flow;

/**
 * Reads and writes labels through AppMediaDatabase. The flows run their query again whenever the
 * invalidation tracker reports a change of the tables they read; insertLabel runs on the calling
 * thread.
 */
public final class LabelDao_Impl implements LabelDao {
    private final RoomDatabase __db;

    /**
     * The adapter is built once per DAO and reused for every insert; it compiles its statement
     * from createQuery.
     */
    private final EntityInsertionAdapter<Label> __insertionAdapterOfLabel;

    public LabelDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLabel = new EntityInsertionAdapter<Label>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `Label` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final Label value) {
                // An id of 0 becomes NULL, so SQLite assigns the next id (autoGenerate).
                statement.bindLong(1, value.getId());
                statement.bindString(2, value.getName());
            }
        };
    }

    @Override
    public Flow<Label> observeLabel(final int id) {
        // The statement is acquired once per flow and reused on every re-run, so it must stay
        // bound until finalize releases it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Label WHERE id = ?", 1);
        _statement.bindLong(1, id);
        // Only the Label table is watched, and the query runs outside a transaction (the false
        // argument).
        return CoroutinesRoom.createFlow(__db, false, new String[] {"Label"}, new Callable<Label>() {
            @Override
            public Label call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // When no row has this id, the flow emits null rather than skipping the
                    // emission.
                    if (!_cursor.moveToFirst()) {
                        return null;
                    }
                    // Columns are looked up by name, so a missing column throws
                    // IllegalArgumentException.
                    return new Label(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")));
                } finally {
                    _cursor.close();
                }
            }

            // The statement is released only when the callable is garbage collected, since the
            // flow may re-run it at any time before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    /** The rows of one media table whose label column equals the name, read with MediaDao_Impl's reader. */
    private <T extends MediaItem> Flow<List<T>> observeItems(final String table, final String name,
            final IntFunction<T> create) {
        // The table name is joined into the SQL text, so it must be one of the literal names that
        // observeImages or observeVideos pass; the label itself is bound as an argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM " + table + " WHERE label = ?", 1);
        _statement.bindString(1, name);
        // Only the media table is watched, so a change in the Label table alone does not re-run
        // this query.
        return CoroutinesRoom.createFlow(__db, false, new String[] {table}, new Callable<List<T>>() {
            @Override
            @NonNull
            public List<T> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // The list is sized by the row count. A name with no matches yields an empty
                    // list, never null.
                    final List<T> _result = new ArrayList<T>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        // The id is read first because create needs it to build the item; readItem
                        // then fills every other column of the row.
                        _result.add(MediaDao_Impl.readItem(_cursor, create.apply(MediaDao_Impl.readId(_cursor))));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Flow<List<ImageItem>> observeImages(@NonNull final String name) {
        // ImageItem::new takes the id, which fits the IntFunction that observeItems calls with
        // readId's result.
        return observeItems("ImageItem", name, ImageItem::new);
    }

    @Override
    public Flow<List<VideoItem>> observeVideos(@NonNull final String name) {
        return observeItems("VideoItem", name, VideoItem::new);
    }

    @Override
    public long insertLabel(@NonNull final Label label) {
        // Room throws here if the caller is inside a suspending transaction block.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // With REPLACE, a label whose id is already stored overwrites that row. An id of 0
            // gets a fresh id, which is returned; in an empty table, for example, the first label
            // gets 1.
            final long _result = __insertionAdapterOfLabel.insertAndReturnId(label);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            // If setTransactionSuccessful was not reached, as when the insert throws,
            // endTransaction rolls the insert back.
            __db.endTransaction();
        }
    }

    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        // Label holds only an int and a string, so no type converters are needed.
        return Collections.emptyList();
    }
}
