package com.fenvaro.photos.imageprocs;

import androidx.core.util.Pair;

/**
 * Image sizes by long side.
 */
public final class ImageSizes {
    private ImageSizes() {
    }

    public enum Resolution {
        P1024(1024), P1920(1920);

        private final int longSide;

        Resolution(int longSide) {
            this.longSide = longSide;
        }

        /** Width and height with the long side of this resolution in the given ratio. */
        public Pair<Integer, Integer> getSize(AspectRatio ratio) {
            if (ratio.width >= ratio.height) {
                return new Pair<>(longSide, Math.round(longSide * (float) ratio.height / ratio.width));
            }
            return new Pair<>(Math.round(longSide * (float) ratio.width / ratio.height), longSide);
        }
    }
}
