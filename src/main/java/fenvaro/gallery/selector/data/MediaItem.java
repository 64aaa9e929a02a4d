package fenvaro.gallery.selector.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image or video offered by the media selector: its MediaStore id, file path, MIME type and
 * frame size (0 while unknown). Two items are the same media when their ids match.
 */
public class MediaItem implements Parcelable {
    private final long id;
    private final String path;
    private final String mimeType;
    private int width;
    private int height;
    /** Where the processed copy of this video was written; null until then. */
    private String outputPath;

    public MediaItem(long id, String path, String mimeType, int width, int height) {
        this.id = id;
        this.path = path;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /** Names the item's page in the selector's pager, for the shared element transition. */
    public String getTag() {
        return "media-" + id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MediaItem && ((MediaItem) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    protected MediaItem(Parcel in) {
        id = in.readLong();
        path = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        outputPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(outputPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
