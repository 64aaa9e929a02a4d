/*
 * Gives the status bar height in pixels from the platform dimension resource, or 0 when that
 * resource is not found.
 */
package com.fenvaro.lib.photos.editor.util;

import android.content.Context;

/**
 * Screen measures.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
