package com.fenvaro.lib.cgallery.fragments;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * A picker host told about picked positions and zoom requests.
 */
public interface PickerListener {
    void onItemPosition(MediaItem item, int position);

    void onItemZoom(MediaItem item, boolean picked);
}
