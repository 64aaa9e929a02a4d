package com.fenvaro.lib.cgallery.adapter;

import android.view.View;

import com.fenvaro.lib.cgallery.datas.bean.GalleryItem;

/** Told when an item of a picking grid is tapped to be picked; view is its thumbnail. */
public interface OnItemPickListener {
    void onItemPicked(View view, GalleryItem... items);
}
