/*
 * Turns the three VideoDao calls into SQL on the video table. Update and delete go through
 * statement adapters built once in the constructor, and each call runs inside its own transaction.
 * getVideoByPath runs one parameterized query and copies the first row of the cursor into a new
 * VideoEntity. Both writes bind values from the entity's getters and match rows by video_id, so
 * the entity's id, not its path, decides which row changes. The column order in the update SQL,
 * the bind indexes and the column names read back in getVideoByPath must all stay in step with the
 * VideoEntity columns.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes video rows through MediaDatabase. Every call runs on the calling thread, which
 * must not be the main thread.
 */
public final class VideoDao_Impl implements VideoDao {
    /**
     * The database that every statement and transaction runs against; both adapters are built on
     * it.
     */
    private final RoomDatabase __db;

    /**
     * Deletes by video_id alone, so every other field of an entity passed to delete is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<VideoEntity> __deletionAdapterOfVideoEntity;

    private final EntityDeletionOrUpdateAdapter<VideoEntity> __updateAdapterOfVideoEntity;

    public VideoDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__deletionAdapterOfVideoEntity = new EntityDeletionOrUpdateAdapter<VideoEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Its single placeholder takes the entity's video_id from bind below.
                return "DELETE FROM `video` WHERE `video_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final VideoEntity value) {
                statement.bindLong(1, value.getVideoId());
            }
        };
        // Rows are matched by video_id: an entity whose id is in no row updates nothing.
        this.__updateAdapterOfVideoEntity = new EntityDeletionOrUpdateAdapter<VideoEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // All twenty columns are set, video_id included, and the same id is bound again as
                // the 21st parameter for the WHERE clause. OR ABORT makes a constraint failure,
                // such as giving two rows one video_path under its unique index, throw instead of
                // changing the row.
                return "UPDATE OR ABORT `video` SET `video_id` = ?,`folder_id` = ?,`video_size` = ?,`date_modified` = ?,`video_duration` = ?,`video_last_watch_time` = ?,`video_last_watch_progress` = ?,`video_width` = ?,`video_height` = ?,`audio_track` = ?,`video_audio_track_index` = ?,`thumbnail_error_count` = ?,`video_play_count` = ?,`video_title` = ?,`video_thumbnail` = ?,`video_path` = ?,`folder_path` = ?,`video_private_path` = ?,`video_is_private` = ?,`recycle_bin_path` = ? WHERE `video_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final VideoEntity value) {
                // Parameters 1 to 20 follow the order of the SET list, so a column moved in one
                // place must be moved in the other.
                statement.bindLong(1, value.getVideoId());
                statement.bindLong(2, value.getFolderId());
                statement.bindLong(3, value.getSize());
                statement.bindLong(4, value.getDateModified());
                statement.bindLong(5, value.getDuration());
                statement.bindLong(6, value.getLastPosition());
                statement.bindLong(7, value.getProgress());
                statement.bindLong(8, value.getWidth());
                statement.bindLong(9, value.getHeight());
                statement.bindLong(10, value.getAudioTrack());
                statement.bindLong(11, value.getAudioTrackIndex());
                statement.bindLong(12, value.getThumbnailErrorCount());
                statement.bindLong(13, value.getPlayCount());
                // Each text column binds SQL NULL for a null field rather than passing null to
                // bindString, so a null field writes NULL into its column.
                if (value.getTitle() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getTitle());
                }
                if (value.getCoverPath() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, value.getCoverPath());
                }
                if (value.getPath() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, value.getPath());
                }
                if (value.getFolderPath() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, value.getFolderPath());
                }
                if (value.getOriginalPath() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, value.getOriginalPath());
                }
                // SQLite has no boolean type, so the flag is stored as 1 or 0; getVideoByPath
                // reads any nonzero value back as true.
                final int _tmp = value.isPrivate() ? 1 : 0;
                statement.bindLong(19, _tmp);
                if (value.getRecycleBinPath() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getRecycleBinPath());
                }
                // The 21st parameter is the WHERE key: the entity's own id selects the row to
                // overwrite.
                statement.bindLong(21, value.getVideoId());
            }
        };
    }

    /**
     * No converters are needed because every field of VideoEntity maps directly to a long, int,
     * boolean or String column.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public int delete(final VideoEntity... videos) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple runs the statement once per entity and adds up the changed-row
            // counts, so the result is the number of given videos that had a row; an empty array
            // returns 0.
            _total += __deletionAdapterOfVideoEntity.handleMultiple(videos);
            // The transaction is marked successful only after every entity has been handled; if
            // any statement throws, endTransaction in finally rolls all of them back.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final VideoEntity... videos) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Same transaction shape as delete: a call with two entities whose ids each match a
            // row returns 2, and a constraint failure on the second entity also undoes the first.
            _total += __updateAdapterOfVideoEntity.handleMultiple(videos);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns null when no row holds this path. video_path is unique, so at most one row matches.
     */
    @Override
    public VideoEntity getVideoByPath(final String path) {
        final String _sql = "SELECT * FROM video WHERE video_path = ?";
        // Takes a pooled query with one argument slot; release in finally hands it back to the
        // pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null path binds NULL, and NULL = NULL is not true in SQL, so a null path matches no
        // row and the method returns null.
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read, and a missing
            // column throws here, so a renamed column fails loudly instead of filling the wrong
            // field.
            final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
            final int _cursorIndexOfFolderId = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_id");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "video_size");
            final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "video_duration");
            final int _cursorIndexOfLastPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_time");
            final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "video_last_watch_progress");
            final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "video_width");
            final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "video_height");
            final int _cursorIndexOfAudioTrack = CursorUtil.getColumnIndexOrThrow(_cursor, "audio_track");
            final int _cursorIndexOfAudioTrackIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "video_audio_track_index");
            final int _cursorIndexOfThumbnailErrorCount = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_error_count");
            final int _cursorIndexOfPlayCount = CursorUtil.getColumnIndexOrThrow(_cursor, "video_play_count");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "video_title");
            final int _cursorIndexOfCoverPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_thumbnail");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_path");
            final int _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(_cursor, "folder_path");
            final int _cursorIndexOfOriginalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "video_private_path");
            final int _cursorIndexOfPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "video_is_private");
            final int _cursorIndexOfRecycleBinPath = CursorUtil.getColumnIndexOrThrow(_cursor, "recycle_bin_path");
            final VideoEntity _result;
            // moveToFirst is false on an empty result, which leads to the null return below.
            if (_cursor.moveToFirst()) {
                _result = new VideoEntity();
                _result.setVideoId(_cursor.getLong(_cursorIndexOfVideoId));
                _result.setFolderId(_cursor.getLong(_cursorIndexOfFolderId));
                _result.setSize(_cursor.getLong(_cursorIndexOfSize));
                _result.setDateModified(_cursor.getLong(_cursorIndexOfDateModified));
                _result.setDuration(_cursor.getLong(_cursorIndexOfDuration));
                _result.setLastPosition(_cursor.getLong(_cursorIndexOfLastPosition));
                _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setAudioTrack(_cursor.getInt(_cursorIndexOfAudioTrack));
                _result.setAudioTrackIndex(_cursor.getInt(_cursorIndexOfAudioTrackIndex));
                _result.setThumbnailErrorCount(_cursor.getInt(_cursorIndexOfThumbnailErrorCount));
                _result.setPlayCount(_cursor.getInt(_cursorIndexOfPlayCount));
                // Each text column is tested with isNull first, and a NULL column is set
                // explicitly to null.
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _result.setTitle(null);
                } else {
                    _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                }
                if (_cursor.isNull(_cursorIndexOfCoverPath)) {
                    _result.setCoverPath(null);
                } else {
                    _result.setCoverPath(_cursor.getString(_cursorIndexOfCoverPath));
                }
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _result.setPath(null);
                } else {
                    _result.setPath(_cursor.getString(_cursorIndexOfPath));
                }
                if (_cursor.isNull(_cursorIndexOfFolderPath)) {
                    _result.setFolderPath(null);
                } else {
                    _result.setFolderPath(_cursor.getString(_cursorIndexOfFolderPath));
                }
                if (_cursor.isNull(_cursorIndexOfOriginalPath)) {
                    _result.setOriginalPath(null);
                } else {
                    _result.setOriginalPath(_cursor.getString(_cursorIndexOfOriginalPath));
                }
                // Any nonzero stored value reads as true, the inverse of the 1/0 binding in the
                // update adapter.
                _result.setPrivate(_cursor.getInt(_cursorIndexOfPrivate) != 0);
                if (_cursor.isNull(_cursorIndexOfRecycleBinPath)) {
                    _result.setRecycleBinPath(null);
                } else {
                    _result.setRecycleBinPath(_cursor.getString(_cursorIndexOfRecycleBinPath));
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when a column lookup throws.
            _cursor.close();
            _statement.release();
        }
    }
}
