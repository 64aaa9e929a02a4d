/*
 * Clears each pixel whose centre lies more than r from the nearest point of the rectangle inset by
 * r on every side, so only the corner regions are cut away.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;

/**
 * Rounds the image corners: pixels outside a rounded rectangle become transparent.
 */
public class CornerFilter {
    public static class Params implements ImageFilter {
        /** Corner radius as a fraction (0..0.5) of the shorter side. */
        private final float radius;

        public Params(float radius) {
            this.radius = radius;
        }

        @Override
        public Bitmap apply(Bitmap source) {
            int w = source.getWidth();
            int h = source.getHeight();
            int[] px = Pixels.read(source);
            float r = radius * Math.min(w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // For a 100 x 100 image and radius 0.1, r is 10. Pixel (0, 0) has centre (0.5,
                    // 0.5) and nearest inset point (10, 10); 9.5*9.5 twice is 180.5, more than
                    // 100, so it becomes transparent (0).
                    float cx = x + 0.5f < r ? r : (x + 0.5f > w - r ? w - r : x + 0.5f);
                    float cy = y + 0.5f < r ? r : (y + 0.5f > h - r ? h - r : y + 0.5f);
                    float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
                    if (dx * dx + dy * dy > r * r) {
                        px[y * w + x] = 0;
                    }
                }
            }
            return Pixels.create(px, w, h);
        }
    }
}
