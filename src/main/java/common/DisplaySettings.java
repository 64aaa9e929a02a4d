/*
 * Holds one shared instance with the screen size in pixels and an HD preview flag that callers
 * set. init reads the size once from the activity's display metrics. Until init runs, both sizes
 * read 0, and the flag starts false.
 */
package common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen facts the camera screen reads, and the HD preview choice.
 */
public final class DisplaySettings {
    public static final DisplaySettings INSTANCE = new DisplaySettings();

    private int screenWidth;
    private int screenHeight;
    private boolean hdPreview;

    private DisplaySettings() {
    }

    public void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setHdPreview(boolean hdPreview) {
        this.hdPreview = hdPreview;
    }

    public boolean isHdPreview() {
        return hdPreview;
    }
}
