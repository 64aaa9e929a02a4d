package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A 4x5 colour matrix applied to every pixel, as android.graphics.ColorMatrix lays it out. The
 * filter, effect, white balance presets are such matrices.
 */
public class ColorMatrixFilter {
    public static class Params implements ImageFilter {
        private final float[] m;

        public Params(float[] matrix) {
            this.m = matrix.clone();
        }

        public float[] getMatrix() {
            return m.clone();
        }

        @Override
        public Bitmap apply(Bitmap source) {
            int w = source.getWidth();
            int h = source.getHeight();
            int[] px = Pixels.read(source);
            for (int i = 0; i < px.length; i++) {
                int c = px[i];
                int r = Color.red(c), g = Color.green(c), b = Color.blue(c), a = Color.alpha(c);
                px[i] = Color.argb(Pixels.clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]),
                        Pixels.clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]),
                        Pixels.clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]),
                        Pixels.clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]));
            }
            return Pixels.create(px, w, h);
        }
    }

    /** Gains for red, green and blue, as white balance and the warm/cool presets use. */
    public static Params scale(float r, float g, float b) {
        return new Params(new float[]{r, 0, 0, 0, 0, 0, g, 0, 0, 0, 0, 0, b, 0, 0, 0, 0, 0, 1, 0});
    }
}
