package com.fenvaro.lib.cgallery.adapter;

import android.view.View;

import com.fenvaro.lib.cgallery.datas.bean.BaseItem;

/**
 * Told when a grid item (media or album) is tapped.
 */
public interface AdapterCallback {
    void onItemClick(View view, BaseItem... items);
}
