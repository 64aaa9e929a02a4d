/*
 * Holds the state of one photo or video and turns it into Uris, parcels and comparisons.
 * Subclasses choose the MediaStore collection through getCollectionUri and append their own fields
 * to the parcel after the ones written here. Whether id is positive picks the mode throughout:
 * getUri, getContentUri, equals, hashCode and isSameMedia treat a positive id as a MediaStore row
 * and anything else as a plain file known by its path.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * One photo or video. Items listed from MediaStore have a row id and a content Uri; items of the
 * private vault are files only (id is negative and the Uri a file Uri).
 */
public abstract class MediaItem extends BaseItem implements GalleryItem, Cloneable {
    protected long id;
    protected String path;
    protected String mimeType;
    protected String displayName;
    protected int width;
    protected int height;
    protected long size;
    protected long dateTaken;
    protected long dateModified;
    protected int albumId;
    protected String albumName;
    protected boolean favorite;
    protected boolean trashed;
    /**
     * A UI mark only: it is parcelled and copied by clone but left out of equals, hashCode and
     * isSameMedia.
     */
    protected boolean selected;

    protected MediaItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; the three flags travel as one byte each,
     * and any non-zero byte reads as true.
     */
    protected MediaItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        mimeType = in.readString();
        displayName = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readLong();
        dateTaken = in.readLong();
        dateModified = in.readLong();
        albumId = in.readInt();
        albumName = in.readString();
        favorite = in.readByte() != 0;
        trashed = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeString(displayName);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
        dest.writeLong(dateTaken);
        dest.writeLong(dateModified);
        dest.writeInt(albumId);
        dest.writeString(albumName);
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (trashed ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    /** The MediaStore collection this kind of item lives in. */
    public abstract Uri getCollectionUri();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /** The MediaStore Uri, or for a vault file its file Uri. */
    @Override
    public Uri getUri() {
        // A positive id is appended to the subclass's collection, so an ImageItem with id 42 gives
        // the images collection Uri ending in /42; a zero or negative id falls back to the path,
        // and with no path the result is null.
        if (id > 0) {
            return ContentUris.withAppendedId(getCollectionUri(), id);
        }
        return path == null ? null : Uri.fromFile(new File(path));
    }

    /** A Uri other apps may read: the MediaStore Uri, or the app's FileProvider Uri for a file. */
    public Uri getContentUri(Context context) {
        // MediaStore rows and path-less items reuse getUri; a file gets a FileProvider Uri whose
        // authority is the package name plus ".fileprovider", which has to match a provider the
        // app declares for the file's location.
        if (id > 0 || path == null) {
            return getUri();
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    @Override
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Both are set together; getExtraInfo in MediaDetails shows them only when both are above
     * zero.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public long getFileSize() {
        return size;
    }

    public void setFileSize(long size) {
        this.size = size;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    /** The MediaStore bucket id of the folder holding the item. */
    public int getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbum(int albumId, String albumName) {
        this.albumId = albumId;
        this.albumName = albumName;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isTrashed() {
        return trashed;
    }

    public void setTrashed(boolean trashed) {
        this.trashed = trashed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVideo() {
        return this instanceof VideoItem;
    }

    public MediaDetails getDetails() {
        return new MediaDetails(this);
    }

    @Override
    public MediaItem clone() {
        try {
            // A shallow field copy; every field is a primitive or an immutable String, so the
            // copy's flags can change without touching the original. The catch cannot fire because
            // the class implements Cloneable.
            return (MediaItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The same row (or, for vault files, the same file); the selection mark does not count. */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem other = (MediaItem) o;
        // Different ids never match, and the getClass check above keeps an image and a video with
        // the same id apart. For MediaStore rows favorite, dateModified and path also count, so a
        // list diff sees a changed favourite or an edited file as new content.
        if (id != other.id) return false;
        if (id > 0) {
            return favorite == other.favorite && dateModified == other.dateModified
                    && (path == null ? other.path == null : path.equals(other.path));
        }
        return path == null ? other.path == null : path.equals(other.path);
    }

    @Override
    public int hashCode() {
        // Uses only id or path, which equal items always share, so it stays consistent with
        // equals.
        return id > 0 ? Long.valueOf(id).hashCode() : (path == null ? 0 : path.hashCode());
    }

    /** Whether two items stand for the same media, whatever their state. */
    public boolean isSameMedia(MediaItem other) {
        // Like equals without the state: same class, then the same positive id, or for files the
        // same non-null path; two path-less files never match.
        return other != null && getClass() == other.getClass() && (id > 0 ? id == other.id
                : path != null && path.equals(other.path));
    }

    static Uri imagesUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    static Uri videosUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }
}
