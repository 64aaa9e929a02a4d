/*
 * Adds a texture pattern to an image. For each pixel, a pattern value from -1 to 1 is scaled by
 * strength times 48 and added equally to red, green and blue; alpha is kept and each channel is
 * clamped. The kind chooses stripes, a checkerboard or hashed grain, and any kind other than LINES
 * or CANVAS gives grain.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Lays a texture over the image: a pattern of the given kind blended in at the given strength.
 */
public class TextureFilter {
    public static final int GRAIN = 0;
    public static final int LINES = 1;
    public static final int CANVAS = 2;

    public static class Params implements ImageFilter {
        private final int kind;
        private final float strength;

        public Params(int kind, float strength) {
            this.kind = kind;
            this.strength = strength;
        }

        private float pattern(int x, int y) {
            switch (kind) {
                case LINES:
                    // Of every four rows, the first two brighten and the next two darken.
                    return (y % 4) < 2 ? 1f : -1f;
                case CANVAS:
                    // Cells of 2x2 pixels alternate between brighten and darken like a
                    // checkerboard.
                    return ((x / 2 + y / 2) % 2 == 0) ? 1f : -1f;
                default:
                    // An integer hash of the position, so the grain is the same on every render;
                    // its low byte, 0..255, is mapped to -1..1.
                    int n = x * 374761393 + y * 668265263;
                    n = (n ^ (n >>> 13)) * 1274126177;
                    return ((n ^ (n >>> 16)) & 0xff) / 127.5f - 1f;
            }
        }

        @Override
        public Bitmap apply(Bitmap source) {
            int w = source.getWidth();
            int h = source.getHeight();
            int[] px = Pixels.read(source);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = px[y * w + x];
                    // At strength 1 a pattern value of 1 adds 48, so red 230 becomes 278 and is
                    // clamped to 255.
                    float d = pattern(x, y) * strength * 48f;
                    px[y * w + x] = Color.argb(Color.alpha(c), Pixels.clamp(Color.red(c) + d),
                            Pixels.clamp(Color.green(c) + d), Pixels.clamp(Color.blue(c) + d));
                }
            }
            return Pixels.create(px, w, h);
        }
    }
}
