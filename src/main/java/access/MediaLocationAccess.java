package access;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import common.PermissionUtils;
import util.PermissionGroups;

/**
 * Reading the location stored in photos (Android 10 and later) needs its own permission on top of
 * storage access.
 */
public final class MediaLocationAccess {
    public static final MediaLocationAccess INSTANCE = new MediaLocationAccess();

    private MediaLocationAccess() {
    }

    /** The permissions that must be held before media location may be asked for. */
    public String[] getPermissions(Context context) {
        return PermissionGroups.INSTANCE.getStoragePermissions();
    }

    public void requestAccess(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29
                && !PermissionUtils.hasPermissions(activity, Manifest.permission.ACCESS_MEDIA_LOCATION)) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_MEDIA_LOCATION}, 3);
        }
    }
}
