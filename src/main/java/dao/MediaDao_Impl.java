/*
 * Implements MediaDao with one shared column list. MEDIA_COLUMNS plus each table's own columns
 * feed the generated INSERT and UPDATE statements, bindItem fills their arguments in that same
 * order, and readItem fills items back from query rows by column name. The constructor builds one
 * insertion, deletion and update adapter per table. The public writes hand an adapter call to
 * inTransaction, while the finds go through findById, which picks the item class from two flags.
 * LabelDao_Impl reuses readId and readItem for its own queries.
 */
package dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import fenvaro.gallery.data.structure.bean.FeaturedImageItem;
import fenvaro.gallery.data.structure.bean.FeaturedVideoItem;
import fenvaro.gallery.data.structure.bean.ImageItem;
import fenvaro.gallery.data.structure.bean.MediaItem;
import fenvaro.gallery.data.structure.bean.VideoItem;

/**
 * Reads and writes the media tables through AppMediaDatabase. Every call here runs on the calling
 * thread. All four tables share MediaItem's columns, so one binder and one reader serve them, each
 * followed by the columns of the item's own class; LabelDao_Impl reads its rows with them too.
 */
public final class MediaDao_Impl implements MediaDao {
    /** MediaItem's columns; bind index N is column N of this list. */
    static final String[] MEDIA_COLUMNS = {"_id", "datetaken", "date_added", "date_modified",
            "title", "_display_name", "mime_type", "width", "height", "_size", "_data",
            "bucket_id", "bucket_display_name", "latitude", "longitude", "favorite", "private",
            "privatePath", "recycled", "recycledDate", "recycleBinPath", "address", "admin",
            "locality", "thoroughfare", "countryName", "clickTimes", "label", "mediaYear",
            "mediaMonth", "mediaDay", "mediaTimelineMonth"};

    /**
     * The database that every adapter and query of this DAO runs against.
     */
    private final RoomDatabase __db;

    /**
     * There is one adapter per table and operation; each compiles its SQL from createQuery and
     * reuses it.
     */
    private final EntityInsertionAdapter<ImageItem> __insertionAdapterOfImageItem;
    private final EntityInsertionAdapter<VideoItem> __insertionAdapterOfVideoItem;
    private final EntityInsertionAdapter<FeaturedImageItem> __insertionAdapterOfFeaturedImageItem;
    private final EntityInsertionAdapter<FeaturedVideoItem> __insertionAdapterOfFeaturedVideoItem;
    private final EntityDeletionOrUpdateAdapter<ImageItem> __deletionAdapterOfImageItem;
    private final EntityDeletionOrUpdateAdapter<VideoItem> __deletionAdapterOfVideoItem;
    private final EntityDeletionOrUpdateAdapter<FeaturedImageItem> __deletionAdapterOfFeaturedImageItem;
    private final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> __deletionAdapterOfFeaturedVideoItem;
    private final EntityDeletionOrUpdateAdapter<ImageItem> __updateAdapterOfImageItem;
    private final EntityDeletionOrUpdateAdapter<VideoItem> __updateAdapterOfVideoItem;
    private final EntityDeletionOrUpdateAdapter<FeaturedImageItem> __updateAdapterOfFeaturedImageItem;
    private final EntityDeletionOrUpdateAdapter<FeaturedVideoItem> __updateAdapterOfFeaturedVideoItem;

    public MediaDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // The extra names must match, in the same order, what bindItem binds after index 32 for
        // that item class: orientation for images, duration then resolution for videos, and
        // featuredYear last.
        this.__insertionAdapterOfImageItem = insertion(__db, "ImageItem", "orientation");
        this.__insertionAdapterOfVideoItem = insertion(__db, "VideoItem", "duration", "resolution");
        this.__insertionAdapterOfFeaturedImageItem = insertion(__db, "FeaturedImageItem", "orientation", "featuredYear");
        this.__insertionAdapterOfFeaturedVideoItem = insertion(__db, "FeaturedVideoItem", "duration", "resolution", "featuredYear");
        // Deletion needs only _id, so no extra columns are passed.
        this.__deletionAdapterOfImageItem = deletion(__db, "ImageItem");
        this.__deletionAdapterOfVideoItem = deletion(__db, "VideoItem");
        this.__deletionAdapterOfFeaturedImageItem = deletion(__db, "FeaturedImageItem");
        this.__deletionAdapterOfFeaturedVideoItem = deletion(__db, "FeaturedVideoItem");
        // The update adapters get the same column lists as the insertion adapters above; the two
        // must stay in step, because bindItem serves both.
        this.__updateAdapterOfImageItem = update(__db, "ImageItem", "orientation");
        this.__updateAdapterOfVideoItem = update(__db, "VideoItem", "duration", "resolution");
        this.__updateAdapterOfFeaturedImageItem = update(__db, "FeaturedImageItem", "orientation", "featuredYear");
        this.__updateAdapterOfFeaturedVideoItem = update(__db, "FeaturedVideoItem", "duration", "resolution", "featuredYear");
    }

    /**
     * Returns the 32 shared columns followed by the extras; for example, columns("orientation")
     * gives 33 names ending in orientation.
     */
    private static List<String> columns(String... extra) {
        final List<String> _columns = new ArrayList<String>(MEDIA_COLUMNS.length + extra.length);
        Collections.addAll(_columns, MEDIA_COLUMNS);
        Collections.addAll(_columns, extra);
        return _columns;
    }

    /** INSERT OR REPLACE: an item whose _id is already stored overwrites that row. */
    private static <T extends MediaItem> EntityInsertionAdapter<T> insertion(RoomDatabase db,
            final String table, String... extra) {
        // The list is built once per adapter, and both createQuery and bindItem's order rely on
        // it.
        final List<String> _columns = columns(extra);
        return new EntityInsertionAdapter<T>(db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Builds one placeholder per column. For example, ImageItem's 33 columns give
                // INSERT OR REPLACE INTO `ImageItem` (`_id`,...,`orientation`) followed by VALUES
                // with 33 question marks.
                return "INSERT OR REPLACE INTO `" + table + "` (`" + String.join("`,`", _columns)
                        + "`) VALUES (" + String.join(",", Collections.nCopies(_columns.size(), "?")) + ")";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final T value) {
                // bindItem's return value goes unused here, because the insert has no WHERE clause
                // to bind.
                bindItem(statement, value);
            }
        };
    }

    private static <T extends MediaItem> EntityDeletionOrUpdateAdapter<T> deletion(RoomDatabase db,
            final String table) {
        return new EntityDeletionOrUpdateAdapter<T>(db) {
            @Override
            @NonNull
            protected String createQuery() {
                // Deletes at most the row with this _id; the item's other columns are ignored.
                return "DELETE FROM `" + table + "` WHERE `_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final T value) {
                // The only argument is the id, at index 1.
                statement.bindLong(1, value.id);
            }
        };
    }

    /** UPDATE OR ABORT by _id: an item that is not stored changes nothing. */
    private static <T extends MediaItem> EntityDeletionOrUpdateAdapter<T> update(RoomDatabase db,
            final String table, String... extra) {
        // The same column list as the matching insertion adapter, so bindItem's indexes line up
        // with the SET clause.
        final List<String> _columns = columns(extra);
        return new EntityDeletionOrUpdateAdapter<T>(db) {
            @Override
            @NonNull
            protected String createQuery() {
                // The join puts a "` = ?,`" separator between names, giving SET `_id` =
                // ?,`datetaken` = ?,...,`orientation` = ? for ImageItem. This sets _id to its own
                // value, and the final placeholder belongs to WHERE.
                return "UPDATE OR ABORT `" + table + "` SET `" + String.join("` = ?,`", _columns)
                        + "` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement statement, final T value) {
                // bindItem returns the first unused index, so the WHERE id lands right after the
                // SET values; for ImageItem it binds 33 values and returns 34, where the id goes.
                statement.bindLong(bindItem(statement, value), value.id);
            }
        };
    }

    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        // A null string is bound as SQL NULL, so it reads back as null.
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Binds MediaItem's columns from 1, then the item's own columns; returns the next free index.
     * Booleans are stored as 1 or 0.
     */
    static int bindItem(SupportSQLiteStatement s, MediaItem v) {
        // Indexes are 1-based and follow MEDIA_COLUMNS exactly. Adding a shared column means
        // adding its bind at the same position and raising the 33 below.
        s.bindLong(1, v.id);
        s.bindLong(2, v.dateTaken);
        s.bindLong(3, v.dateAdded);
        s.bindLong(4, v.dateModified);
        bindString(s, 5, v.title);
        bindString(s, 6, v.displayName);
        bindString(s, 7, v.mimeType);
        s.bindLong(8, v.width);
        s.bindLong(9, v.height);
        s.bindLong(10, v.size);
        bindString(s, 11, v.path);
        s.bindLong(12, v.bucketId);
        bindString(s, 13, v.bucketName);
        // Coordinates are bound as REAL, so their fractions are kept.
        s.bindDouble(14, v.latitude);
        s.bindDouble(15, v.longitude);
        s.bindLong(16, v.favorite ? 1 : 0);
        s.bindLong(17, v.isPrivate ? 1 : 0);
        bindString(s, 18, v.privatePath);
        s.bindLong(19, v.recycled ? 1 : 0);
        s.bindLong(20, v.recycledDate);
        bindString(s, 21, v.recycleBinPath);
        bindString(s, 22, v.address);
        bindString(s, 23, v.admin);
        bindString(s, 24, v.locality);
        bindString(s, 25, v.thoroughfare);
        bindString(s, 26, v.countryName);
        s.bindLong(27, v.clickTimes);
        bindString(s, 28, v.label);
        bindString(s, 29, v.mediaYear);
        bindString(s, 30, v.mediaMonth);
        bindString(s, 31, v.mediaDay);
        bindString(s, 32, v.mediaTimelineMonth);
        // The 32 shared columns fill indexes 1 to 32, so the class-specific columns start at 33.
        int _index = 33;
        // Images bind orientation at 33; videos bind duration at 33 and resolution at 34. An item
        // that is neither binds nothing here.
        if (v instanceof ImageItem) {
            s.bindLong(_index++, ((ImageItem) v).getOrientation());
        } else if (v instanceof VideoItem) {
            s.bindLong(_index++, ((VideoItem) v).duration);
            bindString(s, _index++, ((VideoItem) v).resolution);
        }
        // featuredYear takes the next index after the block above. The featured column lists
        // expect that index to be 34 for images and 35 for videos.
        if (v instanceof FeaturedImageItem) {
            bindString(s, _index++, ((FeaturedImageItem) v).getFeaturedYear());
        } else if (v instanceof FeaturedVideoItem) {
            bindString(s, _index++, ((FeaturedVideoItem) v).getFeaturedYear());
        }
        // For example, this returns 34 for an ImageItem and 35 for a VideoItem; update binds the
        // WHERE id at that index.
        return _index;
    }

    private static String readString(Cursor c, String column) {
        // NULL is checked explicitly so an empty column becomes null rather than a string.
        final int _index = CursorUtil.getColumnIndexOrThrow(c, column);
        return c.isNull(_index) ? null : c.getString(_index);
    }

    private static long readLong(Cursor c, String column) {
        return c.getLong(CursorUtil.getColumnIndexOrThrow(c, column));
    }

    /**
     * Fills the item from the cursor's current row, looked up by column name, so the column order
     * of SELECT * does not matter. A missing column throws IllegalArgumentException.
     */
    static <T extends MediaItem> T readItem(Cursor c, T v) {
        // The id is not read here, because the caller builds the item with it, as findById and
        // LabelDao_Impl do through readId.
        v.dateTaken = readLong(c, "datetaken");
        v.dateAdded = readLong(c, "date_added");
        v.dateModified = readLong(c, "date_modified");
        v.title = readString(c, "title");
        v.displayName = readString(c, "_display_name");
        v.mimeType = readString(c, "mime_type");
        // Width, height, size, bucket id and click count are read as long and narrowed to int.
        v.width = (int) readLong(c, "width");
        v.height = (int) readLong(c, "height");
        v.size = (int) readLong(c, "_size");
        v.path = readString(c, "_data");
        v.bucketId = (int) readLong(c, "bucket_id");
        v.bucketName = readString(c, "bucket_display_name");
        v.latitude = c.getDouble(CursorUtil.getColumnIndexOrThrow(c, "latitude"));
        v.longitude = c.getDouble(CursorUtil.getColumnIndexOrThrow(c, "longitude"));
        // Any nonzero stored value counts as true, reversing bindItem's 1 or 0.
        v.favorite = readLong(c, "favorite") != 0;
        v.isPrivate = readLong(c, "private") != 0;
        v.privatePath = readString(c, "privatePath");
        v.recycled = readLong(c, "recycled") != 0;
        v.recycledDate = readLong(c, "recycledDate");
        v.recycleBinPath = readString(c, "recycleBinPath");
        v.address = readString(c, "address");
        v.admin = readString(c, "admin");
        v.locality = readString(c, "locality");
        v.thoroughfare = readString(c, "thoroughfare");
        v.countryName = readString(c, "countryName");
        v.clickTimes = (int) readLong(c, "clickTimes");
        v.label = readString(c, "label");
        v.mediaYear = readString(c, "mediaYear");
        v.mediaMonth = readString(c, "mediaMonth");
        v.mediaDay = readString(c, "mediaDay");
        v.mediaTimelineMonth = readString(c, "mediaTimelineMonth");
        // The class checks mirror bindItem's, so each item reads back the same extra columns it
        // wrote.
        if (v instanceof ImageItem) {
            ((ImageItem) v).setOrientation((int) readLong(c, "orientation"));
        } else if (v instanceof VideoItem) {
            ((VideoItem) v).duration = readLong(c, "duration");
            ((VideoItem) v).resolution = readString(c, "resolution");
        }
        if (v instanceof FeaturedImageItem) {
            ((FeaturedImageItem) v).setFeaturedYear(readString(c, "featuredYear"));
        } else if (v instanceof FeaturedVideoItem) {
            ((FeaturedVideoItem) v).setFeaturedYear(readString(c, "featuredYear"));
        }
        // Returns the same object it was given, now filled, so that findById can cast and return
        // it directly.
        return v;
    }

    /**
     * Read before readItem so the caller can build the right item class with its id.
     */
    static int readId(Cursor c) {
        return c.getInt(CursorUtil.getColumnIndexOrThrow(c, "_id"));
    }

    /** Runs the query with one id argument; null when no row has it, else the first row. */
    private <T extends MediaItem> T findById(String sql, int id, boolean video, boolean featured) {
        // The statement comes from Room's shared pool and is handed back in finally, after the
        // cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        _statement.bindLong(1, id);
        // Room throws if this blocking read runs inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        // The cursor is used as is, not copied, and no cancellation signal is passed.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // An empty result returns null, which the Kotlin interface declares as nullable.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final int _id = readId(_cursor);
            // The two flags choose the class; for example, video true and featured false builds a
            // VideoItem. The flags must match the table in sql, because readItem reads the columns
            // of the chosen class.
            final MediaItem _item = video
                    ? (featured ? new FeaturedVideoItem(_id) : new VideoItem(_id))
                    : (featured ? new FeaturedImageItem(_id) : new ImageItem(_id));
            // The cast is unchecked, so a caller whose T differs from the class chosen above gets
            // a ClassCastException at its own assignment.
            @SuppressWarnings("unchecked") final T _result = (T) readItem(_cursor, _item);
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ImageItem findImageById(final int id) {
        return findById("SELECT * FROM ImageItem WHERE _id = ?", id, false, false);
    }

    @Override
    public VideoItem findVideoById(final int id) {
        return findById("SELECT * FROM VideoItem WHERE _id = ?", id, true, false);
    }

    @Override
    public FeaturedImageItem findFeaturedImageById(final int id) {
        return findById("SELECT * FROM FeaturedImageItem WHERE _id = ?", id, false, true);
    }

    @Override
    public FeaturedVideoItem findFeaturedVideoById(final int id) {
        return findById("SELECT * FROM FeaturedVideoItem WHERE _id = ?", id, true, true);
    }

    /**
     * Each write runs in its own transaction; endTransaction in finally rolls back unless
     * setTransactionSuccessful was reached, so a failure leaves no partial write behind.
     */
    private void inTransaction(Runnable write) {
        // Like findById, this refuses to run inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The write runs on the calling thread while the transaction holds the database.
            write.run();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertImage(final ImageItem item) {
        // The row id that insert produces is dropped; REPLACE overwrites any stored item with the
        // same _id.
        inTransaction(() -> __insertionAdapterOfImageItem.insert(item));
    }

    @Override
    public void insertVideo(final VideoItem item) {
        inTransaction(() -> __insertionAdapterOfVideoItem.insert(item));
    }

    @Override
    public void insertFeaturedImage(final FeaturedImageItem item) {
        inTransaction(() -> __insertionAdapterOfFeaturedImageItem.insert(item));
    }

    @Override
    public void insertFeaturedVideo(final FeaturedVideoItem item) {
        inTransaction(() -> __insertionAdapterOfFeaturedVideoItem.insert(item));
    }

    @Override
    public void deleteImage(final ImageItem item) {
        // handle's count of deleted rows is dropped, so a missing id is not an error.
        inTransaction(() -> __deletionAdapterOfImageItem.handle(item));
    }

    @Override
    public void deleteVideo(final VideoItem item) {
        inTransaction(() -> __deletionAdapterOfVideoItem.handle(item));
    }

    @Override
    public void deleteFeaturedImage(final FeaturedImageItem item) {
        inTransaction(() -> __deletionAdapterOfFeaturedImageItem.handle(item));
    }

    @Override
    public void deleteFeaturedVideo(final FeaturedVideoItem item) {
        inTransaction(() -> __deletionAdapterOfFeaturedVideoItem.handle(item));
    }

    @Override
    public void updateFeaturedImage(final FeaturedImageItem item) {
        // A missing id updates zero rows without an exception; OR ABORT only acts when the update
        // breaks a constraint.
        inTransaction(() -> __updateAdapterOfFeaturedImageItem.handle(item));
    }

    @Override
    public void updateFeaturedVideo(final FeaturedVideoItem item) {
        inTransaction(() -> __updateAdapterOfFeaturedVideoItem.handle(item));
    }

    @Override
    public void updateImages(final List<? extends ImageItem> items) {
        // handleMultiple binds and runs the update once per item inside the single transaction, so
        // a failure on any item rolls back the ones before it; an empty list writes nothing.
        inTransaction(() -> __updateAdapterOfImageItem.handleMultiple(items));
    }

    @Override
    public void updateVideos(final List<? extends VideoItem> items) {
        inTransaction(() -> __updateAdapterOfVideoItem.handleMultiple(items));
    }

    @Override
    public void updateFeaturedImages(final List<FeaturedImageItem> items) {
        inTransaction(() -> __updateAdapterOfFeaturedImageItem.handleMultiple(items));
    }

    @Override
    public void updateFeaturedVideos(final List<FeaturedVideoItem> items) {
        inTransaction(() -> __updateAdapterOfFeaturedVideoItem.handleMultiple(items));
    }

    /** Every field maps to a native SQLite type, so no type converters are needed. */
    @NonNull
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
