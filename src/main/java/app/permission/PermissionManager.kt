package app.permission

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity

/**
 * The private album keeps its files outside the shared media folders, which needs all-files
 * access: granted, [onGranted] runs; otherwise [launch] gets the settings page that grants it.
 */
object PermissionManager {
    fun request(activity: AppCompatActivity, launch: (Intent, Any?) -> Unit, onGranted: () -> Unit) {
        if (Environment.isExternalStorageManager(Environment.getExternalStorageDirectory())) {
            onGranted()
        } else {
            launch(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName)),
                null
            )
        }
    }
}
