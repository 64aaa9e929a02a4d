package app.ui.util

import android.content.Context
import android.content.res.Configuration

/**
 * The gallery follows the system's night mode.
 */
class ThemeManager private constructor(private val context: Context) {
    /**
     * The mask keeps only the night bits of uiMode, so the other mode bits don't change the
     * result.
     */
    fun isDarkMode(): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    companion object {
        /**
         * Each call builds a new manager on the application context.
         */
        fun getInstance(context: Context) = ThemeManager(context.applicationContext)
    }
}
