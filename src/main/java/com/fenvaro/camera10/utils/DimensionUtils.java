/*
 * Converts density-independent pixels to screen pixels.
 */
package com.fenvaro.camera10.utils;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public final class DimensionUtils {
    private DimensionUtils() {
    }

    /**
     * Multiplies by display density and rounds: 16 dp at density 2.75 gives 44 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
