/*
 * Describes one media folder: its id, name, folder path, item count and cover item. The count and
 * cover are set after construction, so they start at zero and null. Parcel reading and writing
 * follow the same field order, and the CREATOR rebuilds the object through the protected
 * constructor. Equality also compares count and cover, so the same folder with a new count or
 * cover is unequal.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.os.Parcel;

/**
 * A folder of media (a MediaStore bucket): its id, name, folder path, item count and newest item.
 */
public class AlbumItem extends BaseItem {
    private int id;
    private String name;
    private String path;
    private int count;
    private MediaItem coverItem;

    public AlbumItem(int id, String name, String path) {
        this.id = id;
        this.name = name;
        this.path = path;
    }

    /**
     * Must read in exactly the order writeToParcel writes; reordering either one corrupts every
     * later field.
     */
    protected AlbumItem(Parcel in) {
        id = in.readInt();
        name = in.readString();
        path = in.readString();
        count = in.readInt();
        // The cover may be null; Parcelable writing and reading carry a null through.
        coverItem = in.readParcelable(MediaItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(count);
        dest.writeParcelable(coverItem, flags);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Display name and album name both return the same stored name.
     */
    public String getDisplayName() {
        return name;
    }

    public String getAlbumName() {
        return name;
    }

    /** The folder the album's files are in. */
    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public MediaItem getCoverItem() {
        return coverItem;
    }

    public void setCoverItem(MediaItem coverItem) {
        this.coverItem = coverItem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AlbumItem)) return false;
        AlbumItem other = (AlbumItem) o;
        // Path is not compared; id, count, name and cover are. So an album whose newest item or
        // count changed differs from its older copy.
        return id == other.id && count == other.count
                && (name == null ? other.name == null : name.equals(other.name))
                && (coverItem == null ? other.coverItem == null : coverItem.equals(other.coverItem));
    }

    @Override
    public int hashCode() {
        // Only the id, which stays consistent with equals because equal albums always share an id.
        return id;
    }

    public static final Creator<AlbumItem> CREATOR = new Creator<AlbumItem>() {
        @Override
        public AlbumItem createFromParcel(Parcel in) {
            return new AlbumItem(in);
        }

        @Override
        public AlbumItem[] newArray(int size) {
            return new AlbumItem[size];
        }
    };
}
