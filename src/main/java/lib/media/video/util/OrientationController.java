package lib.media.video.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Keeps an activity in the orientation the player chose, or lets the sensor turn it.
 */
public class OrientationController {
    private final Activity activity;
    private boolean portrait = true;

    public OrientationController(Activity activity) {
        this.activity = activity;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean portrait) {
        this.portrait = portrait;
    }

    public void lockOrientation() {
        activity.setRequestedOrientation(portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void unlockOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /** Turns to the other orientation. */
    public void rotate() {
        portrait = !portrait;
        lockOrientation();
    }
}
