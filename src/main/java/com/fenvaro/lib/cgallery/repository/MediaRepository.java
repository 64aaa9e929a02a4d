/*
 * Central store for the gallery's media. Reads go through query, which maps MediaStore rows to
 * image or video items, and queryBoth, which merges both collections newest first. Albums,
 * favourites, the recycle bin and single items are built on those two methods. Vault items are
 * files in the app's files directory. Each has a private preferences entry "mime\noriginalPath"
 * keyed by its file name, and an id of zero or less is what marks an item as a vault item. Every
 * operation ends with notifyChanged, which bumps a version counter and emits it. init must be
 * called before any query, or resolver() throws.
 */
package com.fenvaro.lib.cgallery.repository;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.repository.dao.AlbumDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;

/**
 * The gallery's media: photos and videos from MediaStore, grouped into albums by bucket, with
 * favourites (MediaStore's favourite flag), the recycle bin (MediaStore's trashed flag) and the
 * private vault (files moved into the app's own storage, their original paths kept in
 * preferences). Every change is announced through {@link #observeChanges()}, which the view models
 * re-query on. Operations run on the caller's thread.
 */
public class MediaRepository {
    private static final String TAG = "MediaRepository";
    /**
     * TYPE_ALL, and any value other than TYPE_IMAGE or TYPE_VIDEO, lists both photos and videos.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    /** Items stay in the recycle bin this long before MediaStore may remove them. */
    private static final long RECYCLE_KEEP_MILLIS = 30L * 24 * 60 * 60 * 1000;
    private static final String VAULT_DIR = "private";
    private static final String VAULT_PREFS = "cgallery_private_vault";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MediaRepository instance;

    private Context context;
    /**
     * Serialized, so onNext may come from any thread. The behavior processor replays the latest
     * version (0 at first) to each new subscriber.
     */
    private final FlowableProcessor<Long> changes = BehaviorProcessor.createDefault(0L).toSerialized();
    private long version;
    /**
     * On by default; delete() then trashes MediaStore items instead of removing them.
     */
    private boolean deleteToRecycleBin = true;
    /**
     * Holds one AlbumDao, built around this repository. getDao returns null for any other type.
     */
    private final Map<Class<?>, Object> daos = new HashMap<>();

    private MediaRepository() {
        daos.put(AlbumDao.class, new AlbumDao(this));
    }

    public static MediaRepository getInstance() {
        if (instance == null) {
            synchronized (MediaRepository.class) {
                if (instance == null) {
                    instance = new MediaRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Gives the repository the application context and starts listening to MediaStore, so outside
     * changes (a scanned photo) reach the lists too. Later calls with the same application change
     * nothing.
     */
    public static void init(Context context) {
        MediaRepository repository = getInstance();
        // Always reduces the argument to the application context, so holding it cannot keep an
        // activity alive.
        Context application = context instanceof Activity ? ((Activity) context).getApplication()
                : context instanceof Application ? context : context.getApplicationContext();
        synchronized (repository) {
            // The comparison runs under the lock, so two threads cannot both store the same
            // application. Registration happens after the lock is released.
            if (repository.context == application) {
                return;
            }
            repository.context = application;
        }
        repository.context.getContentResolver().registerContentObserver(
                Uri.parse("content://" + MediaStore.AUTHORITY), true, new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        repository.notifyChanged();
                    }
                });
    }

    public Context getContext() {
        return context;
    }

    private ContentResolver resolver() {
        // Every query and update goes through here, so using the repository before init fails with
        // this message.
        if (context == null) {
            throw new IllegalStateException("MediaRepository.init was not called");
        }
        return context.getContentResolver();
    }

    /** Emits a new value after every change, and the current one on subscription. */
    public Flowable<Long> observeChanges() {
        // A slow subscriber skips intermediate versions and sees only the latest.
        return changes.onBackpressureLatest();
    }

    public void notifyChanged() {
        long next;
        synchronized (this) {
            // The increment is locked, so concurrent callers each get a distinct number. Emitting
            // happens outside the lock.
            next = ++version;
        }
        changes.onNext(next);
    }

    @SuppressWarnings("unchecked")
    public <T> T getDao(Class<T> type) {
        return (T) daos.get(type);
    }

    // ---------------------------------------------------------------- queries

    private static final String[] COLUMNS = {
            MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE, "datetaken", MediaStore.MediaColumns.DATE_MODIFIED,
            "bucket_id", "bucket_display_name", "is_favorite", "is_trashed"};

    /**
     * The projection is the 13 shared columns plus one extra at index 13: "duration" for videos,
     * "orientation" for images. The cursor reads below depend on that order.
     */
    private List<MediaItem> query(Uri collection, boolean video, String selection, String[] args, boolean trashed) {
        List<MediaItem> items = new ArrayList<>();
        String[] projection = new String[COLUMNS.length + 1];
        System.arraycopy(COLUMNS, 0, projection, 0, COLUMNS.length);
        projection[COLUMNS.length] = video ? "duration" : "orientation";
        Cursor cursor;
        // MATCH_ONLY returns only trashed rows. The plain query takes MediaStore's default, which
        // leaves trashed rows out.
        if (trashed) {
            Bundle queryArgs = new Bundle();
            queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
            queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args);
            queryArgs.putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_ONLY);
            cursor = resolver().query(collection, projection, queryArgs, null);
        } else {
            cursor = resolver().query(collection, projection, selection, args, null);
        }
        // A null cursor from the provider gives an empty list, not an exception.
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                MediaItem item = video ? new VideoItem() : new ImageItem();
                item.setId(cursor.getLong(0));
                item.setPath(cursor.getString(1));
                item.setMimeType(cursor.getString(2));
                item.setDisplayName(cursor.getString(3));
                // Columns 4 and 5 are the width and height.
                item.setSize(cursor.getInt(4), cursor.getInt(5));
                item.setFileSize(cursor.getLong(6));
                item.setDateTaken(cursor.getLong(7));
                item.setDateModified(cursor.getLong(8));
                item.setAlbum(cursor.getInt(9), cursor.getString(10));
                item.setFavorite(cursor.getInt(11) != 0);
                item.setTrashed(cursor.getInt(12) != 0);
                if (video) {
                    ((VideoItem) item).setDuration(cursor.getLong(13));
                } else {
                    ((ImageItem) item).setOrientation(cursor.getInt(13));
                }
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /** Newest first: by date taken, else by date modified. */
    private static long sortTime(MediaItem item) {
        // datetaken is in milliseconds and date_modified in seconds, hence the *1000. For example,
        // no date taken and a modified time of 1500 s sort as 1,500,000 ms.
        return item.getDateTaken() > 0 ? item.getDateTaken() : item.getDateModified() * 1000;
    }

    private List<MediaItem> queryBoth(int mediaType, String selection, String[] args, boolean trashed) {
        List<MediaItem> items = new ArrayList<>();
        if (mediaType != TYPE_VIDEO) {
            items.addAll(query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, selection, args, trashed));
        }
        if (mediaType != TYPE_IMAGE) {
            items.addAll(query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, selection, args, trashed));
        }
        Collections.sort(items, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                // b is compared before a, so larger times come first. Items with equal times are
                // ordered by the higher id first, which keeps the order stable across re-queries.
                int byTime = Long.compare(sortTime(b), sortTime(a));
                return byTime != 0 ? byTime : Long.compare(b.getId(), a.getId());
            }
        });
        return items;
    }

    /**
     * Photos and/or videos (TYPE_IMAGE, TYPE_VIDEO, anything else both), newest first; albumId 0
     * lists every album.
     */
    public List<MediaItem> queryMedia(int mediaType, int albumId) {
        if (albumId != 0) {
            // The bucket id becomes a selection argument, so only that album's rows match.
            return queryBoth(mediaType, "bucket_id=?", new String[]{String.valueOf(albumId)}, false);
        }
        return queryBoth(mediaType, null, null, false);
    }

    /** One album per bucket, ordered by its newest item, which is its cover. */
    public List<AlbumItem> queryAlbums(int mediaType) {
        // Insertion order is kept, and items arrive newest first. So the first item of each bucket
        // is its newest and becomes the cover, and albums come out ordered by that item.
        Map<Integer, AlbumItem> albums = new LinkedHashMap<>();
        for (MediaItem item : queryMedia(mediaType, 0)) {
            AlbumItem album = albums.get(item.getAlbumId());
            if (album == null) {
                // The album folder is the parent directory of its newest item; an item with no
                // path gives no folder.
                String folder = item.getPath() == null ? null : new File(item.getPath()).getParent();
                album = new AlbumItem(item.getAlbumId(), item.getAlbumName(), folder);
                album.setCoverItem(item);
                albums.put(item.getAlbumId(), album);
            }
            album.setCount(album.getCount() + 1);
        }
        return new ArrayList<>(albums.values());
    }

    public List<MediaItem> queryFavorites() {
        return queryBoth(TYPE_ALL, "is_favorite=1", null, false);
    }

    public List<MediaItem> queryRecycled() {
        // The trashed flag selects MATCH_ONLY in query, so only recycled items come back.
        return queryBoth(TYPE_ALL, null, null, true);
    }

    /** The files of the private vault, newest first. */
    public List<MediaItem> queryPrivate() {
        List<MediaItem> items = new ArrayList<>();
        // listFiles gives null when the vault folder does not exist yet, which means an empty
        // vault.
        File[] files = vaultDir().listFiles();
        if (files == null) {
            return items;
        }
        SharedPreferences prefs = vaultPrefs();
        for (File file : files) {
            String entry = prefs.getString(file.getName(), null);
            // A file without a preferences entry is skipped.
            if (entry == null) {
                continue;
            }
            // The text before the first newline is the MIME type. For "image/jpeg\n/x/DCIM/a.jpg"
            // it gives "image/jpeg".
            String mime = entry.substring(0, entry.indexOf('\n'));
            MediaItem item = mime.startsWith("video/") ? new VideoItem() : new ImageItem();
            // No id is set, so delete and restore treat these as vault items.
            item.setPath(file.getPath());
            item.setMimeType(mime);
            item.setDisplayName(file.getName());
            item.setFileSize(file.length());
            item.setDateModified(file.lastModified() / 1000);
            items.add(item);
        }
        // Sorted by file modification time alone, in seconds, newest first.
        Collections.sort(items, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                return Long.compare(b.getDateModified(), a.getDateModified());
            }
        });
        return items;
    }

    /** The item a MediaStore Uri stands for, or null when MediaStore has no such row (yet). */
    public MediaItem queryItem(Uri uri) {
        // Only Uris whose authority is MediaStore's are looked up.
        if (uri == null || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return null;
        }
        long id;
        try {
            // parseId throws a RuntimeException when the last path segment is missing or not a
            // number; that gives null.
            id = ContentUris.parseId(uri);
        } catch (RuntimeException e) {
            return null;
        }
        String[] args = {String.valueOf(id)};
        // The id is looked up among images first and then among videos.
        List<MediaItem> items = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, "_id=?", args, false);
        if (items.isEmpty()) {
            items = query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, "_id=?", args, false);
        }
        return items.isEmpty() ? null : items.get(0);
    }

    // ---------------------------------------------------------------- operations

    /** The folder a new album of that name goes in: Pictures/<name>. */
    public static File albumFolder(String albumName) {
        // The name is trimmed, so " Trips " gives Pictures/Trips on external storage.
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), albumName.trim());
    }

    private static File folderOf(AlbumItem album) {
        // An album with a known folder keeps it; one with no path falls back to Pictures/<name>.
        return album.getPath() != null ? new File(album.getPath()) : albumFolder(album.getName());
    }

    public MediaItem copyToAlbum(AlbumItem album, MediaItem item) {
        return copyToFolder(folderOf(album), item);
    }

    public MediaItem copyToAlbum(String albumName, MediaItem item) {
        return copyToFolder(albumFolder(albumName), item);
    }

    public MediaItem moveToAlbum(AlbumItem album, MediaItem item) {
        return moveToFolder(folderOf(album), item);
    }

    public MediaItem moveToAlbum(String albumName, MediaItem item) {
        return moveToFolder(albumFolder(albumName), item);
    }

    private MediaItem moveToFolder(File folder, MediaItem item) {
        // An item that is already in the target folder is returned unchanged; nothing is copied or
        // deleted.
        if (item.getPath() != null && folder.equals(new File(item.getPath()).getParentFile())) {
            return item;
        }
        MediaItem copy = copyToFolder(folder, item);
        // The original row and file are removed only after a copy succeeded. A failed copy returns
        // null and keeps the original.
        if (copy != null) {
            deleteForever(item);
        }
        return copy;
    }

    /** Copies the item's file into the folder (under a free name) and adds the copy to MediaStore. */
    public MediaItem copyToFolder(File folder, MediaItem item) {
        // An existing folder is used as it is; a folder that cannot be created gives null.
        if (!folder.exists() && !folder.mkdirs()) {
            Log.w(TAG, "cannot create " + folder);
            return null;
        }
        // The file name comes from the item's path, or from its display name when there is no
        // path.
        File target = freeFile(folder, item.getPath() != null ? new File(item.getPath()).getName() : item.getDisplayName());
        try {
            copy(item, target);
        } catch (IOException e) {
            Log.w(TAG, "copy failed: " + item.getPath(), e);
            // A failed copy removes the partial target file before returning null.
            target.delete();
            return null;
        }
        Uri uri = insert(item, target);
        if (uri == null) {
            return null;
        }
        // The change is announced before queryItem reads the new row, which may give null if
        // MediaStore has no such row yet.
        notifyChanged();
        return queryItem(uri);
    }

    private Uri insert(MediaItem item, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, item.getMimeType());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        // Width and height are written together, only when a width is known. Zero values are left
        // for MediaStore to fill in.
        if (item.getWidth() > 0) {
            values.put(MediaStore.MediaColumns.WIDTH, item.getWidth());
            values.put(MediaStore.MediaColumns.HEIGHT, item.getHeight());
        }
        // The date taken is kept only when the source had one; otherwise sortTime falls back to
        // the modification date.
        if (item.getDateTaken() > 0) {
            values.put("datetaken", item.getDateTaken());
        }
        if (item instanceof VideoItem) {
            values.put("duration", ((VideoItem) item).getDuration());
        }
        // The collection comes from the item's own type.
        return resolver().insert(item.getCollectionUri(), values);
    }

    private static File freeFile(File folder, String name) {
        File file = new File(folder, name);
        int dot = name.lastIndexOf('.');
        // The extension is split at the last dot. "a.jpg" becomes "a(1).jpg", then "a(2).jpg". A
        // name with no dot or only a leading dot, like "clip" or ".nomedia", gets "(1)" at the
        // end.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Stops at the first free name, counting up from 1.
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, base + "(" + i + ")" + ext);
        }
        return file;
    }

    private void copy(MediaItem item, File target) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            File source = item.getPath() == null ? null : new File(item.getPath());
            in = source != null && source.canRead() ? new FileInputStream(source)
                    : resolver().openInputStream(item.getUri());
            if (in == null) {
                throw new IOException("no data for " + item.getUri());
            }
            out = new FileOutputStream(target);
            // Copies through a 64 KiB buffer until read returns a count of 0 or less.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Both streams are closed even when the copy throws.
            if (in != null) in.close();
            if (out != null) out.close();
        }
    }

    public void setDeleteToRecycleBin(boolean deleteToRecycleBin) {
        this.deleteToRecycleBin = deleteToRecycleBin;
    }

    public boolean isDeleteToRecycleBin() {
        return deleteToRecycleBin;
    }

    /**
     * Vault files are deleted; MediaStore items go to the recycle bin when that is on (and they are
     * not in it yet), otherwise they are deleted with their files.
     */
    public void delete(MediaItem[] items) {
        for (MediaItem item : items) {
            if (item == null) continue;
            // Vault items have no MediaStore row, so their file and preferences entry are removed
            // directly.
            if (item.getId() <= 0) {
                if (item.getPath() != null) {
                    File file = new File(item.getPath());
                    file.delete();
                    vaultPrefs().edit().remove(file.getName()).apply();
                }
            } else if (deleteToRecycleBin && !item.isTrashed()) {
                ContentValues values = new ContentValues();
                values.put("is_trashed", 1);
                // date_expires is in seconds: the current time plus 30 days, divided by 1000.
                values.put("date_expires", (System.currentTimeMillis() + RECYCLE_KEEP_MILLIS) / 1000);
                resolver().update(item.getUri(), values, null, null);
            } else {
                deleteForever(item);
            }
        }
        // Sent once after the whole array is handled, including an empty one.
        notifyChanged();
    }

    private void deleteForever(MediaItem item) {
        // The MediaStore row goes first, then the file at the item's path.
        resolver().delete(item.getUri(), null, null);
        if (item.getPath() != null) {
            new File(item.getPath()).delete();
        }
    }

    /** Saves the item's favourite flag. */
    public void updateFavorite(MediaItem item) {
        // Vault items have no MediaStore row to update, so nothing happens for them.
        if (item.getId() <= 0) return;
        ContentValues values = new ContentValues();
        values.put("is_favorite", item.isFavorite() ? 1 : 0);
        resolver().update(item.getUri(), values, null, null);
        notifyChanged();
    }

    /** Moves the item's file into the vault and removes it from MediaStore. */
    public void moveToPrivate(MediaItem item) {
        // Only MediaStore items with a file path can move into the vault.
        if (item.getId() <= 0 || item.getPath() == null) return;
        File dir = vaultDir();
        // mkdirs returns false when the folder already exists, so its result is not a failure
        // here.
        dir.mkdirs();
        File target = freeFile(dir, new File(item.getPath()).getName());
        try {
            copy(item, target);
        } catch (IOException e) {
            Log.w(TAG, "move to private failed: " + item.getPath(), e);
            target.delete();
            return;
        }
        // The entry is keyed by the vault file's name, which may carry a "(n)" suffix. It stores
        // the MIME type and the original path that restore later reads.
        vaultPrefs().edit().putString(target.getName(), item.getMimeType() + "\n" + item.getPath()).apply();
        // The original is deleted only after the copy and its entry exist.
        deleteForever(item);
        notifyChanged();
    }

    /** Takes items out of the recycle bin, or out of the vault back to where they came from. */
    public void restore(List<MediaItem> items) {
        for (MediaItem item : items) {
            // A recycled item is untrashed in place, and its expiry is cleared.
            if (item.getId() > 0) {
                ContentValues values = new ContentValues();
                values.put("is_trashed", 0);
                values.putNull("date_expires");
                resolver().update(item.getUri(), values, null, null);
            } else if (item.getPath() != null) {
                File file = new File(item.getPath());
                String entry = vaultPrefs().getString(file.getName(), null);
                if (entry == null) continue;
                // Everything after the first newline is the original path.
                File original = new File(entry.substring(entry.indexOf('\n') + 1));
                // The original name is taken again when free; otherwise a "(n)" name is used in
                // the same folder.
                File target = freeFile(original.getParentFile(), original.getName());
                // The original folder may be gone by now, so it is created again before copying.
                target.getParentFile().mkdirs();
                try {
                    copy(item, target);
                } catch (IOException e) {
                    Log.w(TAG, "restore failed: " + item.getPath(), e);
                    target.delete();
                    // A failed restore keeps the vault file and its entry, so the item stays in
                    // the vault.
                    continue;
                }
                insert(item, target);
                // The vault copy and its entry are removed after the new file is written and
                // inserted.
                file.delete();
                vaultPrefs().edit().remove(file.getName()).apply();
            }
        }
        // One notification for the whole list.
        notifyChanged();
    }

    private File vaultDir() {
        // Inside the app's own files directory, not on shared storage.
        return new File(context.getFilesDir(), VAULT_DIR);
    }

    private SharedPreferences vaultPrefs() {
        // MODE_PRIVATE: a preferences file only this app can read, kept apart from the default
        // preferences.
        return context.getSharedPreferences(VAULT_PREFS, Context.MODE_PRIVATE);
    }
}
