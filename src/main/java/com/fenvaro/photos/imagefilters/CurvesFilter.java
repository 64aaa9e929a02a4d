/*
 * Builds each curve's lookup table once per apply, then remaps every pixel by table lookups alone,
 * leaving alpha unchanged.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.fenvaro.photos.imagefilters.curves.ToneCurve;

/**
 * Tone curves: curve 0 acts on all three channels after curves 1..3 (red, green, blue).
 */
public class CurvesFilter {
    public static class Params implements ImageFilter {
        /**
         * Index 0 is the master curve and 1..3 are red, green and blue; getCurve takes the same
         * index.
         */
        private final ToneCurve[] curves = new ToneCurve[4];

        public Params() {
            for (int i = 0; i < 4; i++) {
                curves[i] = new ToneCurve();
            }
        }

        public Params(Params other) {
            for (int i = 0; i < 4; i++) {
                // Each curve is a new ToneCurve built from the other's, so the two Params never
                // share curve objects.
                curves[i] = new ToneCurve(other.curves[i]);
            }
        }

        public void reset() {
            for (ToneCurve curve : curves) {
                curve.reset();
            }
        }

        public ToneCurve getCurve(int channel) {
            return curves[channel];
        }

        @Override
        public Bitmap apply(Bitmap source) {
            int[] master = curves[0].getTable();
            int[][] tables = {curves[1].getTable(), curves[2].getTable(), curves[3].getTable()};
            int[] px = Pixels.read(source);
            for (int i = 0; i < px.length; i++) {
                int c = px[i];
                // Channel values 0..255 index the channel tables, and their outputs index the
                // master table, so every table must cover 0..255.
                px[i] = Color.argb(Color.alpha(c), master[tables[0][Color.red(c)]],
                        master[tables[1][Color.green(c)]], master[tables[2][Color.blue(c)]]);
            }
            return Pixels.create(px, source.getWidth(), source.getHeight());
        }
    }
}
