package com.fenvaro.photos.imagefilters;

import android.graphics.Color;

/**
 * White balance: gains that turn a picked colour grey, or a colour temperature shift.
 */
public final class WhiteBalanceFilter {
    private WhiteBalanceFilter() {
    }

    /** Gains that make the given colour neutral (its mean level kept). */
    public static ColorMatrixFilter.Params fromNeutral(int color) {
        float r = Math.max(1, Color.red(color));
        float g = Math.max(1, Color.green(color));
        float b = Math.max(1, Color.blue(color));
        float mean = (r + g + b) / 3f;
        return ColorMatrixFilter.scale(mean / r, mean / g, mean / b);
    }

    /** temperature -100 (cool) .. 100 (warm). */
    public static ColorMatrixFilter.Params fromTemperature(int temperature) {
        float t = temperature / 100f * 0.3f;
        return ColorMatrixFilter.scale(1 + t, 1, 1 - t);
    }
}
