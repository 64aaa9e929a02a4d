/*
 * Stand-in for Android's media provider (authority "media"). Robolectric's own FakeMediaProvider is
 * switched off (robolectric.installFakeMediaProvider=false in the pom) because it answers an images
 * query with videos too and names buckets after the top folder. This one keeps MediaStore rows in a
 * SQLite table and their files under external storage, so that what the app inserts, writes, updates
 * and deletes is what later queries return. Thumbnail rows (images/thumbnails) share the table under
 * their own media type, with their files under DCIM/.thumbnails. A new RELATIVE_PATH or DISPLAY_NAME
 * moves the file, as on a device; onto a name another file has, it is refused. A new row whose name
 * is taken in its folder gets a unique one ("IMG_1 (1).jpg"). The user-consent requests (write,
 * trash, delete, favourite) that MediaStore.createXxxRequest asks through call() are answered with a
 * PendingIntent for the system's consent screen, which a test answers. Registered in the manifest.
 */
package mediastore;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    /** The media type the stand-in gives thumbnail rows, so that no images query lists them. */
    private static final int MEDIA_TYPE_THUMBNAIL = 100;
    private SQLiteOpenHelper helper;
    private final Set<String> columns = new HashSet<>();

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "media-store.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, media_type INTEGER,"
                        + " _display_name TEXT, mime_type TEXT, relative_path TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                        + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, _size INTEGER, width INTEGER,"
                        + " height INTEGER, orientation INTEGER, duration INTEGER, is_pending INTEGER DEFAULT 0,"
                        + " is_trashed INTEGER DEFAULT 0, is_favorite INTEGER DEFAULT 0, date_expires INTEGER,"
                        + " title TEXT, volume_name TEXT DEFAULT 'external_primary', image_id INTEGER, kind INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The media type a URI stands for: images, video, audio, or -1 for the files table. */
    private static int mediaType(Uri uri) {
        List<String> path = uri.getPathSegments();
        String kind = path.size() > 1 ? path.get(1) : "";
        if (path.size() > 2 && "thumbnails".equals(path.get(2))) {
            return MEDIA_TYPE_THUMBNAIL;
        }
        switch (kind) {
            case "images":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
            case "video":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
            case "audio":
                return MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO;
            default:
                return -1;
        }
    }

    private static long rowId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && TextUtils.isDigitsOnly(last) ? Long.parseLong(last) : -1;
    }

    /** Adds the columns a caller names that the table doesn't have yet (MediaStore has many). */
    private void ensureColumns(SQLiteDatabase db, Iterable<String> names) {
        if (columns.isEmpty()) {
            try (Cursor c = db.rawQuery("PRAGMA table_info(files)", null)) {
                while (c.moveToNext()) {
                    columns.add(c.getString(1));
                }
            }
        }
        // An unknown column a projection or values names is added to the table here, so it reads
        // as null instead of failing; Android's provider throws IllegalArgumentException for a
        // column it does not know.
        for (String name : names) {
            if (name.matches("[A-Za-z_][A-Za-z0-9_]*") && columns.add(name)) {
                db.execSQL("ALTER TABLE files ADD COLUMN " + name);
            }
        }
    }

    private String where(Uri uri, String selection, boolean includeTrashed) {
        List<String> parts = new ArrayList<>();
        int type = mediaType(uri);
        if (type >= 0) {
            parts.add("media_type=" + type);
        }
        long id = rowId(uri);
        if (id >= 0) {
            parts.add("_id=" + id);
        }
        if (!includeTrashed) {
            parts.add("is_trashed=0");
        }
        if (!TextUtils.isEmpty(selection)) {
            parts.add("(" + selection + ")");
        }
        return parts.isEmpty() ? null : TextUtils.join(" AND ", parts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null, false);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        if (args == null) {
            return query(uri, projection, null, null, null);
        }
        String sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER);
        String[] sortColumns = args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS);
        if (sort == null && sortColumns != null) {
            boolean descending = args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION) == ContentResolver.QUERY_SORT_DIRECTION_DESCENDING;
            sort = TextUtils.join(descending ? " DESC, " : ", ", sortColumns) + (descending ? " DESC" : "");
        }
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        if (limit == null && args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            limit = args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0) + "," + args.getInt(ContentResolver.QUERY_ARG_LIMIT);
        }
        String selection = args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION);
        // QUERY_ARG_MATCH_PENDING and QUERY_ARG_MATCH_FAVORITE are ignored here, so MATCH_ONLY for
        // favourites still lists every row; Android's provider honours both.
        int trashed = args.getInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_DEFAULT);
        if (trashed == MediaStore.MATCH_ONLY) {
            selection = TextUtils.isEmpty(selection) ? "is_trashed=1" : "is_trashed=1 AND (" + selection + ")";
        }
        return query(uri, projection, selection, args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                sort, limit, trashed != MediaStore.MATCH_DEFAULT && trashed != MediaStore.MATCH_EXCLUDE);
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            String limit, boolean includeTrashed) {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (projection != null) {
            List<String> plain = new ArrayList<>();
            for (String p : projection) {
                if (p.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                    plain.add(p);
                }
            }
            ensureColumns(db, plain);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        Cursor cursor = builder.query(db, projection, where(uri, selection, includeTrashed), selectionArgs, null, null, sortOrder, limit);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A collection URI, which has no row id, gives null here, where Android's provider answers
        // a directory MIME type such as the images collection's content type.
        try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
            return rowId(uri) >= 0 && c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initial) {
        ContentValues values = initial == null ? new ContentValues() : new ContentValues(initial);
        int type = mediaType(uri);
        if (type >= 0) {
            values.put("media_type", type);
        }
        String name = values.getAsString("_display_name");
        if (values.getAsString("_data") == null && name != null) {
            String relative = values.getAsString("relative_path");
            if (relative == null) {
                // Any row that is not video, audio included, defaults to Pictures here; Android's
                // provider puts audio under Music.
                relative = type == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
            }
            File file = unique(Environment.getExternalStoragePublicDirectory(relative), name);
            values.put("_display_name", file.getName());
            values.put("_data", file.getPath());
        }
        if (type == MEDIA_TYPE_THUMBNAIL && values.getAsString("_data") == null) {
            values.put("_data", new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    ".thumbnails/" + values.getAsString("image_id") + "_" + values.getAsString("kind") + ".jpg").getPath());
        }
        String data = values.getAsString("_data");
        if (data != null) {
            File file = new File(data);
            File parent = file.getParentFile();
            if (name == null) {
                values.put("_display_name", file.getName());
            }
            if (parent != null) {
                values.put("bucket_id", parent.getPath().toLowerCase().hashCode());
                values.put("bucket_display_name", parent.getName());
            }
            if (file.exists() && !values.containsKey("_size")) {
                values.put("_size", file.length());
            }
        }
        long now = System.currentTimeMillis();
        if (!values.containsKey("date_added")) {
            values.put("date_added", now / 1000);
        }
        if (!values.containsKey("date_modified")) {
            values.put("date_modified", now / 1000);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureColumns(db, values.keySet());
        long id = db.insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        Uri base = rowId(uri) >= 0 ? uri.buildUpon().path(uri.getPath().substring(0, uri.getPath().lastIndexOf('/'))).build() : uri;
        Uri row = ContentUris.withAppendedId(base, id);
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    /** The file for name in dir, or "name (1).ext" and on while another row or file has it. */
    private File unique(File dir, String name) {
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        File file = new File(dir, name);
        for (int i = 1; taken(file); i++) {
            file = new File(dir, name.substring(0, dot) + " (" + i + ")" + name.substring(dot));
        }
        return file;
    }

    private boolean taken(File file) {
        return file.exists() || DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE, "_data=?",
                new String[] {file.getPath()}) > 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ensureColumns(db, values.keySet());
        if (values.containsKey("relative_path") || values.containsKey("_display_name")) {
            // Each row's file goes to its new folder or name, and the row follows it.
            int count = 0;
            try (Cursor c = db.query(TABLE, new String[] {"_id", "_data"}, where(uri, selection, true), selectionArgs,
                    null, null, null)) {
                while (c.moveToNext()) {
                    if (c.getString(1) == null) {
                        continue;
                    }
                    File from = new File(c.getString(1));
                    File dir = values.containsKey("relative_path")
                            ? Environment.getExternalStoragePublicDirectory(values.getAsString("relative_path")) : from.getParentFile();
                    String name = values.containsKey("_display_name") ? values.getAsString("_display_name") : from.getName();
                    File to = new File(dir, name);
                    to.getParentFile().mkdirs();
                    if (!to.equals(from) && (taken(to) || from.exists() && !from.renameTo(to))) {
                        continue;
                    }
                    ContentValues row = new ContentValues(values);
                    row.put("_data", to.getPath());
                    row.put("bucket_id", to.getParentFile().getPath().toLowerCase().hashCode());
                    row.put("bucket_display_name", to.getParentFile().getName());
                    count += db.update(TABLE, row, "_id=" + c.getLong(0), null);
                }
            }
            if (count > 0) {
                getContext().getContentResolver().notifyChange(uri, null);
            }
            return count;
        }
        // Setting is_trashed only changes the column here; Android's provider also renames the
        // file with a .trashed- prefix and sets date_expires, so paths read after trashing differ
        // from a device.
        int count = db.update(TABLE, values, where(uri, selection, true), selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // No ownership or consent check is made here, nor in update or openFile; Android's
        // provider refuses to change or delete another app's media without the user's consent.
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = where(uri, selection, true);
        try (Cursor c = db.query(TABLE, new String[] {"_data"}, where, selectionArgs, null, null, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    new File(c.getString(0)).delete();
                }
            }
        }
        int count = db.delete(TABLE, where, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * MediaStore.createWriteRequest and its kin: a PendingIntent that shows the system's consent
     * screen for the media in the extras' clip data, under "result".
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!REQUESTS.contains(method) || extras == null || extras.getParcelable("clip_data") == null) {
            return super.call(method, arg, extras);
        }
        ClipData uris = extras.getParcelable("clip_data");
        Intent consent = new Intent(method).putExtras(extras);
        consent.setClipData(uris);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), 0, consent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    private static final List<String> REQUESTS = Arrays.asList(
            "create_write_request", "create_trash_request", "create_favorite_request", "create_delete_request");

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String data = null;
        try (Cursor c = helper.getReadableDatabase().query(TABLE, new String[] {"_data"}, "_id=?",
                new String[] {String.valueOf(rowId(uri))}, null, null, null)) {
            if (c.moveToFirst()) {
                data = c.getString(0);
            }
        }
        if (data == null) {
            throw new FileNotFoundException("No media file for " + uri);
        }
        File file = new File(data);
        if (mode.contains("w")) {
            file.getParentFile().mkdirs();
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }
}
