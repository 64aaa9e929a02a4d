package com.fenvaro.lib.cgallery.fragments;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * A grid whose selection the host changes.
 */
public interface MediaSelector {
    void select(MediaItem item);

    void deselect(MediaItem item);

    void clear();
}
