package fenvaro.gallery.data.structure.bean;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.room.Entity;

import java.io.File;

import util.SettingsManager;

/**
 * A video of MediaStore's video table; adds its duration (ms) and resolution.
 */
@Entity(tableName = "VideoItem")
public class VideoItem extends MediaItem {
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    public long duration;
    public String resolution;

    public VideoItem(int id) {
        super(id);
    }

    public VideoItem(VideoItem copy) {
        super(copy);
        duration = copy.duration;
        resolution = copy.resolution;
    }

    protected VideoItem(Parcel in) {
        super(in);
        duration = in.readLong();
        resolution = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
        dest.writeString(resolution);
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public Uri getBaseContentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    /** Private and recycle-bin videos are read from their file; the rest from MediaStore. */
    @Override
    public Uri getLocalUri() {
        if (isPrivate()) {
            return privatePath == null ? null : Uri.fromFile(new File(privatePath));
        }
        if (isRecycled() && !SettingsManager.useSystemTrash()) {
            return recycleBinPath == null ? null : Uri.fromFile(new File(recycleBinPath));
        }
        return getContentUri();
    }

    @Override
    public Uri getShareUri(Context context) {
        String file = isPrivate() ? privatePath
                : isRecycled() && !SettingsManager.useSystemTrash() ? recycleBinPath : null;
        if (isPrivate() || (isRecycled() && !SettingsManager.useSystemTrash())) {
            return file == null ? null
                    : FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(file));
        }
        return getContentUri();
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && ((VideoItem) o).duration == duration;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public MediaItem copy() {
        return new VideoItem(this);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media._ID, getId());
        values.put(MediaStore.Video.Media.TITLE, getTitle());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, getDisplayName());
        values.put(MediaStore.Video.Media.MIME_TYPE, getMimeType());
        if (Math.abs(getBucketId()) > 0) {
            values.put(MediaStore.Video.Media.BUCKET_ID, getBucketId());
        } else {
            values.remove(MediaStore.Video.Media._ID);
        }
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, getBucketName());
        values.put(MediaStore.Video.Media.DATE_TAKEN, getDateTaken());
        values.put(MediaStore.MediaColumns.DATE_ADDED, getDateAdded());
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, getDateModified());
        values.put(MediaStore.Video.Media.WIDTH, getWidth());
        values.put(MediaStore.Video.Media.HEIGHT, getHeight());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        values.put(MediaStore.MediaColumns.SIZE, getSize());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            values.put(MediaStore.Video.Media.DATA, getPath());
        }
        return values;
    }

    /** Removes the MediaStore row (a failure is ignored) and then the file. */
    @Override
    public boolean delete(ContentResolver resolver) {
        try {
            resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(getId())});
        } catch (Exception ignored) {
        }
        if (getPath() == null) return false;
        File file = new File(getPath());
        return !file.exists() || file.delete();
    }
}
