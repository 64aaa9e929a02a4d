package com.fenvaro.lib.cgallery.adapter;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/** Told when an item of a picker's strip of picked items is tapped. */
public interface PickedItemListener {
    void onPickedItemClick(MediaItem item, int position);
}
