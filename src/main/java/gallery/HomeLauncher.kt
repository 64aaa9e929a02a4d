package gallery

import android.app.Activity
import android.content.Intent

/**
 * Goes back to the app's home screen (the launcher activity), closing what is above it.
 */
object HomeLauncher {
    @JvmStatic
    fun launch(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
