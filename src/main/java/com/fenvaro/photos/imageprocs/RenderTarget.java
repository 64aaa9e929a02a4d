package com.fenvaro.photos.imageprocs;

import android.graphics.Bitmap;

/**
 * Takes the preview a RenderTask renders.
 */
public interface RenderTarget {
    void onRendered(int what, Bitmap bitmap);
}
