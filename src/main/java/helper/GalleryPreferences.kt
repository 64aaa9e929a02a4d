/*
 * Stores the dark-mode flag in a private shared-preferences file, where it is false until set.
 * getInstance builds a new wrapper on the application context on each call, and every wrapper
 * reads the same file.
 */
package helper

import android.content.Context

/** The gallery's stored choices: the dark theme of its pick screens. */
class GalleryPreferences private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("gallery_preferences", Context.MODE_PRIVATE)

    fun isDarkMode(): Boolean = prefs.getBoolean(KEY_DARK_MODE, false)

    fun setDarkMode(dark: Boolean) {
        prefs.edit().putBoolean(KEY_DARK_MODE, dark).apply()
    }

    companion object {
        private const val KEY_DARK_MODE = "dark_mode"

        fun getInstance(context: Context) = GalleryPreferences(context.applicationContext)
    }
}
