package util;

import android.os.Build;

/**
 * Platform features the camera code checks before using them.
 */
public final class CameraFlags {
    private CameraFlags() {
    }

    /** HandlerThread.quitSafely, API 18. */
    public static final boolean quitSafelySupported = Build.VERSION.SDK_INT >= 18;
    /** MediaRecorder.pause/resume, API 24. */
    public static final boolean pauseResumeSupported = Build.VERSION.SDK_INT >= 24;
}
