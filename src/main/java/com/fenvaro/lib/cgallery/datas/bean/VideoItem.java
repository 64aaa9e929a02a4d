/*
 * A video entry: it adds a duration to the shared media fields, parcels it after them, and points
 * its Uri at the MediaStore video collection; being a VideoItem is also what makes isVideo true.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.net.Uri;
import android.os.Parcel;

public class VideoItem extends MediaItem {
    private long duration;

    public VideoItem() {
    }

    protected VideoItem(Parcel in) {
        super(in);
        duration = in.readLong();
    }

    /**
     * Duration goes after every base field, the same place the Parcel constructor reads it; moving
     * either side alone corrupts the read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(duration);
    }

    @Override
    public Uri getCollectionUri() {
        return videosUri();
    }

    /** Length in milliseconds. */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
