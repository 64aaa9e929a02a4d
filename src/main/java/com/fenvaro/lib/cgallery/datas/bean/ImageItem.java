/*
 * An image entry: it adds an orientation to the shared media fields, parcels it after them, and
 * points its Uri at the MediaStore images collection.
 */
package com.fenvaro.lib.cgallery.datas.bean;

import android.net.Uri;
import android.os.Parcel;

public class ImageItem extends MediaItem {
    private int orientation;

    public ImageItem() {
    }

    protected ImageItem(Parcel in) {
        super(in);
        orientation = in.readInt();
    }

    /**
     * Orientation is written after every base field, where the Parcel constructor reads it back;
     * moving either side alone shifts every read after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(orientation);
    }

    @Override
    public Uri getCollectionUri() {
        return imagesUri();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
