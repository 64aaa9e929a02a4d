package lib.media.video.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public final class VideoUtils {
    private VideoUtils() {
    }

    /** Broadcast when a player of this app starts playing, so other players stop. */
    public static String getPlayerAction(Context context) {
        return context.getPackageName() + ".VIDEO_PLAYER_START";
    }

    /** Broadcast when playback moves to the background service. */
    public static String getBackgroundAction(Context context) {
        return context.getPackageName() + ".VIDEO_PLAY_BACKGROUND";
    }

    /** Window.addExtraFlags exists only on Xiaomi's system. */
    public static boolean supportsExtraFlags() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
