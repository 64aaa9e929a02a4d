package com.fenvaro.lib.cgallery.adapter;

import com.fenvaro.lib.cgallery.datas.bean.MediaItem;

/**
 * A picker host told about taps: the same contract the grids call. A host that offers the zoom
 * preview also takes preview requests.
 */
public interface OnMediaClickListener extends AdapterCallback {
    default void onItemPreview(MediaItem item, boolean picked) {
    }
}
