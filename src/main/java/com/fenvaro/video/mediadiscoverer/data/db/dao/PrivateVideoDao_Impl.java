/*
 * Room's implementation of PrivateVideoDao for the private table. Two statement adapters are built
 * once in the constructor: a DELETE and an UPDATE, both keyed by video_id. delete and update each
 * open a transaction, run their adapter over every entity passed, and return the total count of
 * affected rows.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;

import java.util.Collections;
import java.util.List;

/**
 * Reads and writes private rows through MediaDatabase. Every call runs on the calling thread, which
 * must not be the main thread.
 */
public final class PrivateVideoDao_Impl implements PrivateVideoDao {
    private final RoomDatabase __db;

    /**
     * Deletes match by video_id alone; the entity's other fields are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<PrivateVideoEntity> __deletionAdapterOfPrivateVideoEntity;

    private final EntityDeletionOrUpdateAdapter<PrivateVideoEntity> __updateAdapterOfPrivateVideoEntity;

    public PrivateVideoDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__deletionAdapterOfPrivateVideoEntity = new EntityDeletionOrUpdateAdapter<PrivateVideoEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "DELETE FROM `private` WHERE `video_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final PrivateVideoEntity value) {
                statement.bindLong(1, value.getVideoId());
            }
        };
        // Rows are matched by video_id: an entity whose id is in no row updates nothing.
        this.__updateAdapterOfPrivateVideoEntity = new EntityDeletionOrUpdateAdapter<PrivateVideoEntity>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // OR ABORT makes a constraint failure throw, which ends the surrounding
                // transaction without success.
                return "UPDATE OR ABORT `private` SET `video_id` = ?,`folder_id` = ?,`video_size` = ?,`date_modified` = ?,`video_duration` = ?,`video_last_watch_time` = ?,`video_last_watch_progress` = ?,`video_width` = ?,`video_height` = ?,`audio_track` = ?,`video_audio_track_index` = ?,`thumbnail_error_count` = ?,`video_play_count` = ?,`video_title` = ?,`video_thumbnail` = ?,`video_path` = ?,`folder_path` = ?,`video_private_path` = ?,`video_is_private` = ?,`recycle_bin_path` = ? WHERE `video_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final PrivateVideoEntity value) {
                // Bind indexes follow the SET list: 1 to 20 are the columns and 21 is the WHERE
                // key, so video_id is bound twice and an update can never move a row to another
                // id.
                statement.bindLong(1, value.getVideoId());
                statement.bindLong(2, value.getFolderId());
                statement.bindLong(3, value.getSize());
                statement.bindLong(4, value.getDateModified());
                statement.bindLong(5, value.getDuration());
                // Field and column names differ here: lastPosition goes to video_last_watch_time
                // and progress to video_last_watch_progress; further down, coverPath goes to
                // video_thumbnail and originalPath to video_private_path.
                statement.bindLong(6, value.getLastPosition());
                statement.bindLong(7, value.getProgress());
                statement.bindLong(8, value.getWidth());
                statement.bindLong(9, value.getHeight());
                statement.bindLong(10, value.getAudioTrack());
                statement.bindLong(11, value.getAudioTrackIndex());
                statement.bindLong(12, value.getThumbnailErrorCount());
                statement.bindLong(13, value.getPlayCount());
                // Null strings are bound as SQL NULL, not as empty text.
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
                // The boolean is stored as 1 for true and 0 for false.
                final int _tmp = value.isPrivate() ? 1 : 0;
                statement.bindLong(19, _tmp);
                if (value.getRecycleBinPath() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, value.getRecycleBinPath());
                }
                statement.bindLong(21, value.getVideoId());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public int delete(final PrivateVideoEntity... videos) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // handleMultiple adds up the rows changed for each entity; an entity that matches no
            // row adds 0, so the total can be below videos.length.
            _total += __deletionAdapterOfPrivateVideoEntity.handleMultiple(videos);
            // If the adapter throws, this line is skipped and endTransaction rolls back every
            // delete in the call.
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final PrivateVideoEntity... videos) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // The count is the number of rows actually changed, summed over all entities; an empty
            // varargs gives 0.
            _total += __updateAdapterOfPrivateVideoEntity.handleMultiple(videos);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }
}
