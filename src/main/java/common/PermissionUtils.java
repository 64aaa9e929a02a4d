/*
 * Reports whether a context holds all the given permissions, stopping at the first one that is not
 * granted.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Permission checks.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    /** True when every permission is granted. */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Without a context nothing can be checked, so the answer is false. With no permissions
        // passed, the loop is skipped and the answer is true.
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
