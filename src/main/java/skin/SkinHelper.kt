package skin

import androidx.appcompat.app.AppCompatDelegate

/** The current skin: "night" when the app's night mode is on, else "default". */
object SkinHelper {
    @JvmStatic
    fun current(): String =
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) "night" else "default"
}
