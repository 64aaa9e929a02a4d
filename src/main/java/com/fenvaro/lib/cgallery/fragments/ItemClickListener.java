package com.fenvaro.lib.cgallery.fragments;

import com.fenvaro.lib.cgallery.adapter.AdapterCallback;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * Everything a media grid reports: taps (from AdapterCallback), long presses and previews.
 */
public interface ItemClickListener extends AdapterCallback {
    void onItemLongClick(MediaItem item, int position);

    /** Open the item in the zoom preview; picked tells its current check state. */
    void onItemPreview(MediaItem item, boolean picked);
}
