package util;

import android.net.Uri;
import android.os.Build;

/**
 * Permission sets the camera screen asks for.
 */
public final class PermissionGroups {
    public static final PermissionGroups INSTANCE = new PermissionGroups();

    private PermissionGroups() {
    }

    /** Reading the photos and videos the app saved. */
    public String[] getStoragePermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        }
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    }

    /** A content or file URI of a real item (not the "-1" placeholder). */
    public boolean isValidUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String last = uri.getLastPathSegment();
        return ("content".equals(uri.getScheme()) || "file".equals(uri.getScheme())) && last != null && !"-1".equals(last);
    }
}
