/*
 * Builds six buttons for the selected collage cell, each calling one CollageItemControl method.
 */
package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.lib.photos.editor.controller.CollageItemControl;

import hd.camera.sticker.filter.R;

/**
 * Operations on the selected collage cell.
 */
public class CollageItemFragment extends EditorPanel {
    @Override
    protected void onCreateItems() {
        // Fetched once when the items are built and captured by every lambda, so a control the
        // host hands out later is not seen by these buttons.
        final CollageItemControl control = host().getCollageItemControl();
        addItem(R.string.editor_cell_zoom_in, v -> control.onZoomIn());
        addItem(R.string.editor_cell_zoom_out, v -> control.onZoomOut());
        addItem(R.string.editor_crop_flip_h, v -> control.onFlipHorizontal());
        addItem(R.string.editor_crop_flip_v, v -> control.onFlipVertical());
        addItem(R.string.editor_cell_swap, v -> control.onSwap());
        addItem(R.string.editor_cell_replace, v -> control.onReplaceImage());
    }
}
