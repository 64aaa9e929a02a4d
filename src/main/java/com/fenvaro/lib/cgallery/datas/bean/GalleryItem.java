package com.fenvaro.lib.cgallery.datas.bean;

import android.net.Uri;

/**
 * A picked entry of the media pickers.
 */
public interface GalleryItem {
    Uri getUri();

    String getPath();

    String getMimeType();
}
