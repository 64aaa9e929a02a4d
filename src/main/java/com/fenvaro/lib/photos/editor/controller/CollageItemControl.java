package com.fenvaro.lib.photos.editor.controller;

/**
 * Operations on the selected collage cell, from the collage item panel.
 */
public interface CollageItemControl {
    void onZoomIn();

    void onZoomOut();

    void onFlipHorizontal();

    void onFlipVertical();

    void onSwap();

    void onReplaceImage();

    float getMaxLevel();

    float getMinLevel();
}
