package com.fenvaro.lib.cgallery.adapter;

import android.net.Uri;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/** What a viewer page tells the screen: both pager adapters' callbacks. */
public interface PageCallback {
    void onPlayVideo(Uri uri);

    void onItemLoaded(MediaItem item);

    void onMuteChanged(boolean muted);

    boolean isFullScreen();

    void onToggleFullScreen();
}
