package util;

import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Storage rules that depend on the platform: scoped storage from Android Q, the system trash and
 * system write requests from Android R.
 */
public final class SettingsManager {
    private SettingsManager() {
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Trashed media stay in MediaStore (IS_TRASHED, DATE_EXPIRES) instead of a recycle folder. */
    public static boolean useSystemTrash() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Changing media the app does not own needs MediaStore's write/trash/delete request. */
    public static boolean needsSystemRequest() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /** Loaded items go through the access request before they are processed. */
    public static boolean shouldRequestAccess() {
        return needsSystemRequest();
    }

    /** Shared external storage is mounted and writable. */
    public static boolean isExternalStorageEnabled() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Where new album folders are made: the shared DCIM folder. */
    public static String getRootPath() {
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).getPath();
    }
}
