package com.fenvaro.lib.photos.editor.controller;

/**
 * The single image being edited, as the crop panel reaches it.
 */
public interface CropControl {
    void showOriginalImage();

    void showEditedImage();
}
