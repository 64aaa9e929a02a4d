/*
 * Sets or clears the light-status-bar flag on an activity's decor view, so status bar icons are
 * drawn dark or light; both public methods go through one helper.
 */
package com.fenvaro.lib.cgallery.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Light (dark icons) or dark (light icons) status bar.
 */
public class StatusBarUtils {
    public static void setLightStatusBar(Activity activity) {
        setLight(activity, true);
    }

    public static void setDarkStatusBar(Activity activity) {
        setLight(activity, false);
    }

    private static void setLight(Activity activity, boolean light) {
        // The flag exists from API 23 (M); below that nothing changes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only that bit is flipped; the other visibility flags stay as they were.
        flags = light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }
}
