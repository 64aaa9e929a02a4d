package com.fenvaro.lib.photos.editor.control;

import android.graphics.RectF;

import com.fenvaro.photos.imageprocs.AspectRatio;

/**
 * The editor surface as the panels size it: output ratio and the image/crop rects.
 */
public interface EditorHost extends com.fenvaro.lib.photos.editor.controller.EditorSurface {
    void reset();

    void setRatio(AspectRatio ratio);

    void setRects(RectF originalRect, RectF cropRect, boolean useCrop);
}
