package camera

import android.content.Context
import android.content.SharedPreferences

/**
 * Persistent camera-side flags kept in their own preferences file.
 */
class CameraCapabilities private constructor(context: Context) {
    private val prefs: SharedPreferences =
        context.getSharedPreferences("camera_capabilities", Context.MODE_PRIVATE)

    /** Whether photos taken with a location still wait for their address to be decoded. */
    fun setGeoDecodePending(pending: Boolean) {
        prefs.edit().putBoolean(KEY_GEO_DECODE_PENDING, pending).apply()
    }

    companion object {
        private const val KEY_GEO_DECODE_PENDING = "geo_decode_pending"

        @Volatile
        private var instance: CameraCapabilities? = null

        @JvmStatic
        fun getInstance(context: Context): CameraCapabilities = instance ?: synchronized(this) {
            instance ?: CameraCapabilities(context.applicationContext).also { instance = it }
        }
    }
}
