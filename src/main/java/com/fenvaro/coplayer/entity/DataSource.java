/*
 * Describes one media source by its title, path, Uri, file descriptors, request headers and an
 * index, and can be passed through a Parcel. Only title, path, uri, assetFileDescriptor and index
 * are written and read back, so fileDescriptor and headers are null after a round trip.
 */
package com.fenvaro.coplayer.entity;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileDescriptor;
import java.util.HashMap;

/**
 * data source
 */
public class DataSource implements Parcelable {
    private int index;
    private String title;
    /**
     * path has no setter; it can be given only through the String constructor or read back from a
     * Parcel.
     */
    private String path;
    private Uri uri;
    private FileDescriptor fileDescriptor;
    private AssetFileDescriptor assetFileDescriptor;
    private HashMap<String, String> headers;


    public DataSource() {
    }

    public DataSource(String path) {
        this.path = path;
    }


    /**
     * Reads the fields in exactly the order that writeToParcel writes them; changing one side
     * without the other shifts every later value.
     */
    protected DataSource(Parcel in) {
        title = in.readString();
        path = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        // Each parcelable is read with its own class's loader, matching the writeParcelable calls
        // on the writing side.
        assetFileDescriptor = in.readParcelable(AssetFileDescriptor.class.getClassLoader());
        index = in.readInt();
    }

    public static final Creator<DataSource> CREATOR = new Creator<DataSource>() {
        @Override
        public DataSource createFromParcel(Parcel in) {
            return new DataSource(in);
        }

        @Override
        public DataSource[] newArray(int size) {
            return new DataSource[size];
        }
    };


    public void setIndex(int index) {
        this.index = index;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AssetFileDescriptor getAssetFileDescriptor() {
        return assetFileDescriptor;
    }

    public String getPath() {
        return path;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public int getIndex() {
        return index;
    }

    public String getTitle() {
        return title;
    }

    public Uri getUri() {
        return uri;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeParcelable(assetFileDescriptor, flags);
        // index goes last, mirroring where the Parcel constructor reads it.
        dest.writeInt(index);
    }
}
