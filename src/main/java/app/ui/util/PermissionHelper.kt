package app.ui.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import util.PermissionGroups

/**
 * Whether the app may read the device's photos and videos.
 */
object PermissionHelper {
    fun hasMediaPermissions(context: Context): Boolean =
        PermissionGroups.INSTANCE.storagePermissions.all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
}
