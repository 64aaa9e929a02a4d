/*
 * Static helpers that turn an activity window's fullscreen flag on or off and read the screen size
 * in pixels from the display metrics.
 */
package lib.media.player.util;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The display height; with includeStatusBar false the status bar's height is taken off.
     */
    public static int getScreenHeight(Context context, boolean includeStatusBar) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        if (!includeStatusBar) {
            // The height comes from the platform's status_bar_height dimension. If that resource
            // is not found, id is 0 and the full height is returned. Otherwise a 2400-pixel
            // display with an 80-pixel bar gives 2320.
            int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) height -= context.getResources().getDimensionPixelSize(id);
        }
        return height;
    }
}
