package com.fenvaro.lib.cgallery.adapter;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/** Told when a picking grid's user takes an item back or its place changes. */
public interface OnItemSelectListener {
    void onItemDeselected(MediaItem item);

    void onItemPositionChanged(MediaItem item, int position);
}
