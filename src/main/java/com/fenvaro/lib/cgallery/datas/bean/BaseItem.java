package com.fenvaro.lib.cgallery.datas.bean;

import android.os.Parcelable;

/**
 * What the gallery lists show: a media item or an album. Click callbacks hand these on.
 */
public abstract class BaseItem implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
