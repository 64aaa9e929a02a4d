package util;

import android.os.Build;

/**
 * Storage rules that depend on the platform.
 */
public final class SettingsManager {
    private SettingsManager() {
    }

    /** From Android R trashed media stay in MediaStore (IS_TRASHED, DATE_EXPIRES) instead of a recycle folder. */
    public static boolean useSystemTrash() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
