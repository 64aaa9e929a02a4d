package com.fenvaro.lib.photos.editor.controller;

import android.net.Uri;
import android.view.MotionEvent;

import com.fenvaro.lib.photos.editor.layer.item.CollageItem;

/**
 * Told by the collage layer about its cells.
 */
public interface CollageItemListener {
    void onItemSelected(CollageItem item, boolean selected);

    void onDragStart(MotionEvent event);

    void onImageReplaced(Uri uri);
}
