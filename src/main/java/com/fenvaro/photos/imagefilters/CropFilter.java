/*
 * Crops, mirrors and rotates a bitmap in one pass. The crop fractions come from update or
 * Settings.load; apply turns them into pixel bounds, reads that block, and writes each pixel to
 * its mirrored and rotated place in a new array.
 */
package com.fenvaro.photos.imagefilters;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.photos.imageprocs.params.RotateParams;

/**
 * Crop, then rotation by quarter turns and mirroring.
 */
public class CropFilter {
    /** The crop as fractions (0..1) of the image, with the rotation applied after it. */
    public static class Parameter implements ImageFilter {
        public final RectF crop = new RectF(0, 0, 1, 1);
        public RotateParams rotate = new RotateParams();

        /** Takes the crop frame in view coordinates over the image shown in viewRect. */
        public void update(RectF viewRect, RectF cropRect) {
            float w = viewRect.width();
            float h = viewRect.height();
            if (w <= 0 || h <= 0) {
                return;
            }
            // With viewRect (100, 200, 500, 600) and a frame starting at x 200, left becomes (200
            // - 100) / 400 = 0.25.
            crop.set((cropRect.left - viewRect.left) / w, (cropRect.top - viewRect.top) / h,
                    (cropRect.right - viewRect.left) / w, (cropRect.bottom - viewRect.top) / h);
            // Clamps the fractions to the unit square when the frame overlaps it.
            crop.intersect(0, 0, 1, 1);
        }

        @Override
        public Bitmap apply(Bitmap source) {
            int sw = source.getWidth();
            int sh = source.getHeight();
            int left = Math.round(crop.left * sw);
            int top = Math.round(crop.top * sh);
            // Width is at least 1 pixel and never runs past the right edge: 1000 wide with crop
            // 0.25..0.75 gives left 250 and width 500.
            int w = Math.max(1, Math.min(sw - left, Math.round(crop.width() * sw)));
            int h = Math.max(1, Math.min(sh - top, Math.round(crop.height() * sh)));
            int[] in = new int[w * h];
            source.getPixels(in, 0, w, left, top, w, h);
            // Degrees are divided by 90 with truncation, then brought into 0..3 quarter turns; -90
            // gives 3.
            int turns = ((rotate.degrees / 90) % 4 + 4) % 4;
            // Odd turns swap the output width and height; out has w * h entries either way.
            int ow = turns % 2 == 0 ? w : h;
            int oh = turns % 2 == 0 ? h : w;
            int[] out = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Mirroring chooses the source pixel, so the image is flipped before it is
                    // rotated.
                    int sx = rotate.flipHorizontal ? w - 1 - x : x;
                    int sy = rotate.flipVertical ? h - 1 - y : y;
                    int ox, oy;
                    switch (turns) {
                        // One turn is clockwise on screen: the top-left pixel (0, 0) lands at (h -
                        // 1, 0), the top-right corner.
                        case 1: ox = h - 1 - y; oy = x; break;
                        case 2: ox = w - 1 - x; oy = h - 1 - y; break;
                        case 3: ox = y; oy = w - 1 - x; break;
                        default: ox = x; oy = y; break;
                    }
                    out[oy * ow + ox] = in[sy * w + sx];
                }
            }
            return Pixels.create(out, ow, oh);
        }
    }

    /** A crop preset as JSON: left, top, right, bottom (fractions) and rotate (degrees). */
    public static class Settings extends Parameter {
        public void load(JSONObject json) {
            crop.set(json.getFloatValue("left"), json.getFloatValue("top"),
                    json.containsKey("right") ? json.getFloatValue("right") : 1f,
                    json.containsKey("bottom") ? json.getFloatValue("bottom") : 1f);
            // Only degrees are read; the flip flags keep their current values.
            rotate.degrees = json.getIntValue("rotate");
        }
    }
}
