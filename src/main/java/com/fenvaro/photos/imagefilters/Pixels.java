/*
 * Converts a bitmap into a row-major ARGB int array, indexed y * width + x, and turns such an
 * array back into a new ARGB_8888 bitmap, so filters can change pixels in place between read and
 * create.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

/**
 * Pixel array helpers shared by the filters (every filter works on ARGB int arrays).
 */
public final class Pixels {
    private Pixels() {
    }

    public static int[] read(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return pixels;
    }

    public static Bitmap create(int[] pixels, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Rounds half up and limits the result to 0..255: 127.5 gives 128, -3 gives 0 and 300 gives
     * 255.
     */
    public static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : (int) (v + 0.5f));
    }
}
