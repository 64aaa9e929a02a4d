package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

/**
 * Settings of one filter that can render themselves: apply returns a new bitmap, the source is
 * left as it is.
 */
public interface ImageFilter {
    Bitmap apply(Bitmap source);
}
