package com.fenvaro.lib.cgallery.fragments;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * A picking grid that keeps the marks of the host's picked items.
 */
public interface PickedItemsHolder {
    void addPicked(MediaItem item);

    void removePicked(MediaItem item);

    void clear();
}
