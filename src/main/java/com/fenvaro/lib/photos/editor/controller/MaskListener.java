package com.fenvaro.lib.photos.editor.controller;

/**
 * The mask panel: brush choice, start and end of painting.
 */
public interface MaskListener {
    void onMaskDone();

    void onBrushChanged(int color, int opacity, int radius);

    void onMaskEditStart();
}
