package display

import android.app.ActivityManager
import android.content.Context

/**
 * How much detail the device can afford for previews: 0 on a low-memory device, 2 on a large
 * memory class (256 MB and up), else 1.
 */
object DisplayUtils {
    @JvmStatic
    fun currentMode(context: Context): Int {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return when {
            am.isLowRamDevice -> 0
            am.memoryClass >= 256 -> 2
            else -> 1
        }
    }
}
