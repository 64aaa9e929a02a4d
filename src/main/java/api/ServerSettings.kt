package api

import android.content.Context

/**
 * The servers' addresses. A value saved under the setting's name in the "server_settings"
 * preferences wins over the default string resource of the same name.
 */
object ServerSettings {
    @JvmStatic
    fun url(context: Context, name: String, defaultRes: Int): String =
        context.getSharedPreferences("server_settings", Context.MODE_PRIVATE).getString(name, null)
            ?: context.getString(defaultRes)
}
