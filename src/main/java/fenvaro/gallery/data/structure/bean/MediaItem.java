package fenvaro.gallery.data.structure.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import java.io.File;
import java.util.Comparator;
import java.util.Objects;

/**
 * One photo or video: the MediaStore columns it was read from, plus the gallery's own state
 * (favorite, private, recycled, place and label) that the media database keeps in the same row.
 * Subclasses name their MediaStore table and write their own extra fields after these.
 */
public abstract class MediaItem implements Parcelable, Cloneable {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;
    @ColumnInfo(name = "datetaken")
    public long dateTaken;
    @ColumnInfo(name = "date_added")
    public long dateAdded;
    @ColumnInfo(name = "date_modified")
    public long dateModified;
    @ColumnInfo(name = "title")
    public String title;
    @ColumnInfo(name = "_display_name")
    public String displayName;
    @ColumnInfo(name = "mime_type")
    public String mimeType;
    public int width;
    public int height;
    @ColumnInfo(name = "_size")
    public int size;
    @ColumnInfo(name = "_data")
    public String path;
    @ColumnInfo(name = "bucket_id")
    public int bucketId;
    @ColumnInfo(name = "bucket_display_name")
    public String bucketName;
    public double latitude;
    public double longitude;
    public boolean favorite;
    @ColumnInfo(name = "private")
    public boolean isPrivate;
    public String privatePath;
    public boolean recycled;
    public long recycledDate;
    public String recycleBinPath;
    public String address;
    public String admin;
    public String locality;
    public String thoroughfare;
    public String countryName;
    public int clickTimes;
    public String label;
    public String mediaYear;
    public String mediaMonth;
    public String mediaDay;
    public String mediaTimelineMonth;
    /** DATE_EXPIRES of a row in the system trash, in seconds. */
    @Ignore
    public int dateExpires;
    /** The same expiry in milliseconds. */
    @Ignore
    public long expiresTime;

    public MediaItem(int id) {
        this.id = id;
    }

    public MediaItem(MediaItem copy) {
        id = copy.id;
        dateTaken = copy.dateTaken;
        dateAdded = copy.dateAdded;
        dateModified = copy.dateModified;
        title = copy.title;
        displayName = copy.displayName;
        mimeType = copy.mimeType;
        width = copy.width;
        height = copy.height;
        size = copy.size;
        path = copy.path;
        bucketId = copy.bucketId;
        bucketName = copy.bucketName;
        latitude = copy.latitude;
        longitude = copy.longitude;
        favorite = copy.favorite;
        isPrivate = copy.isPrivate;
        privatePath = copy.privatePath;
        recycled = copy.recycled;
        recycledDate = copy.recycledDate;
        recycleBinPath = copy.recycleBinPath;
        address = copy.address;
        admin = copy.admin;
        locality = copy.locality;
        thoroughfare = copy.thoroughfare;
        countryName = copy.countryName;
        clickTimes = copy.clickTimes;
        label = copy.label;
        mediaYear = copy.mediaYear;
        mediaMonth = copy.mediaMonth;
        mediaDay = copy.mediaDay;
        mediaTimelineMonth = copy.mediaTimelineMonth;
        dateExpires = copy.dateExpires;
        expiresTime = copy.expiresTime;
    }

    /** Reads the fields in the order writeToParcel writes them. */
    public MediaItem(Parcel in) {
        id = in.readInt();
        dateTaken = in.readLong();
        dateAdded = in.readLong();
        dateModified = in.readLong();
        title = in.readString();
        displayName = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        size = in.readInt();
        path = in.readString();
        bucketId = in.readInt();
        bucketName = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        favorite = in.readInt() != 0;
        isPrivate = in.readInt() != 0;
        privatePath = in.readString();
        recycled = in.readInt() != 0;
        recycledDate = in.readLong();
        recycleBinPath = in.readString();
        address = in.readString();
        admin = in.readString();
        locality = in.readString();
        thoroughfare = in.readString();
        countryName = in.readString();
        clickTimes = in.readInt();
        label = in.readString();
        mediaYear = in.readString();
        mediaMonth = in.readString();
        mediaDay = in.readString();
        mediaTimelineMonth = in.readString();
        dateExpires = in.readInt();
        expiresTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(dateTaken);
        dest.writeLong(dateAdded);
        dest.writeLong(dateModified);
        dest.writeString(title);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(size);
        dest.writeString(path);
        dest.writeInt(bucketId);
        dest.writeString(bucketName);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeInt(favorite ? 1 : 0);
        dest.writeInt(isPrivate ? 1 : 0);
        dest.writeString(privatePath);
        dest.writeInt(recycled ? 1 : 0);
        dest.writeLong(recycledDate);
        dest.writeString(recycleBinPath);
        dest.writeString(address);
        dest.writeString(admin);
        dest.writeString(locality);
        dest.writeString(thoroughfare);
        dest.writeString(countryName);
        dest.writeInt(clickTimes);
        dest.writeString(label);
        dest.writeString(mediaYear);
        dest.writeString(mediaMonth);
        dest.writeString(mediaDay);
        dest.writeString(mediaTimelineMonth);
        dest.writeInt(dateExpires);
        dest.writeLong(expiresTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The MediaStore table of this kind of item. */
    public abstract Uri getBaseContentUri();

    /** The MediaStore row of this item. */
    public Uri getContentUri() {
        return Uri.withAppendedPath(getBaseContentUri(), String.valueOf(id));
    }

    /** The Uri to hand to other apps; file-backed kinds give a FileProvider Uri. */
    public Uri getContentUri(Context context) {
        return getContentUri();
    }

    /** The Uri the app itself reads the media from. */
    public Uri getLocalUri() {
        return getContentUri();
    }

    public Uri getShareUri(Context context) {
        return getContentUri();
    }

    public Uri getFileUri() {
        String file = getFilePath();
        return file == null ? null : Uri.fromFile(new File(file));
    }

    /** The Glide model of the item. */
    public Object loadSource() {
        Uri uri = getLocalUri();
        return uri != null ? uri : path;
    }

    public abstract MediaItem copy();

    @Override
    public Object clone() {
        return copy();
    }

    public abstract ContentValues toContentValues();

    /** Removes the MediaStore row and the file. */
    public abstract boolean delete(ContentResolver resolver);

    /** Removes only the file; a file already gone counts as removed. */
    public boolean deleteFile(ContentResolver resolver) {
        String file = getFilePath();
        if (file == null) return false;
        File f = new File(file);
        return !f.exists() || f.delete();
    }

    /** The file that holds the media now: private copy, recycle-bin copy or the original. */
    public String getFilePath() {
        if (isPrivate && privatePath != null) return privatePath;
        if (recycled && recycleBinPath != null) return recycleBinPath;
        return path;
    }

    /** Same media row, whatever has changed in it since. */
    public boolean isSameItem(MediaItem other) {
        return other != null && other.getClass() == getClass() && other.id == id;
    }

    /** Newest first (date taken, then date modified), then by id. */
    public static Comparator<MediaItem> comparator() {
        return (a, b) -> {
            int r = Long.compare(b.sortTime(), a.sortTime());
            return r != 0 ? r : Integer.compare(b.id, a.id);
        };
    }

    private long sortTime() {
        return dateTaken > 0 ? dateTaken : dateModified * 1000L;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem other = (MediaItem) o;
        return id == other.id && dateModified == other.dateModified && size == other.size
                && width == other.width && height == other.height && favorite == other.favorite
                && isPrivate == other.isPrivate && recycled == other.recycled
                && Objects.equals(path, other.path) && Objects.equals(displayName, other.displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, path, dateModified);
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String displayName) { this.displayName = displayName; }
    public String getMimeType() { return mimeType; }
    public void setMimeType(String mimeType) { this.mimeType = mimeType; }
    public int getBucketId() { return bucketId; }
    public void setBucketId(int bucketId) { this.bucketId = bucketId; }
    public String getBucketName() { return bucketName; }
    public void setBucketName(String bucketName) { this.bucketName = bucketName; }
    public long getDateTaken() { return dateTaken; }
    public void setDateTaken(long dateTaken) { this.dateTaken = dateTaken; }
    public long getDateAdded() { return dateAdded; }
    public void setDateAdded(long dateAdded) { this.dateAdded = dateAdded; }
    public long getDateModified() { return dateModified; }
    public void setDateModified(long dateModified) { this.dateModified = dateModified; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public boolean isFavorite() { return favorite; }
    public void setFavorite(boolean favorite) { this.favorite = favorite; }
    public boolean isPrivate() { return isPrivate; }
    public String getPrivatePath() { return privatePath; }
    /** A private item whose file was moved into the private folder, out of the media store. */
    public boolean isEncrypted() { return isPrivate && privatePath != null; }
    public boolean isRecycled() { return recycled; }
    public void setRecycled(boolean recycled) { this.recycled = recycled; }
    public String getRecyclePath() { return recycleBinPath; }
    public int getDateExpires() { return dateExpires; }
    public void setDateExpires(int dateExpires) { this.dateExpires = dateExpires; }
    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
}
