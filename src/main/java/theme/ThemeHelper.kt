package theme

import android.content.Context
import android.content.res.Configuration

/** The theme the app shows now: dark when the night mode of the configuration is on. */
class ThemeHelper private constructor(private val context: Context) {
    fun isDarkTheme(): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    companion object {
        @JvmStatic
        fun getInstance(context: Context): ThemeHelper = ThemeHelper(context)
    }
}
