package com.fenvaro.photos.imageprocs;

/**
 * The view the image editor draws on.
 */
public interface EditorSurface extends com.fenvaro.lib.photos.editor.controller.EditorSurface {
    void invalidateEditor();

    android.graphics.Bitmap getFinalBitmap();
}
