package prefs

import android.content.Context
import android.content.SharedPreferences

/** The one preferences file behind PasswordPrefs and EncryptionPrefs; the screens open it. */
object EncryptionStore {
    internal lateinit var prefs: SharedPreferences

    @JvmStatic
    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences("notes_encryption", Context.MODE_PRIVATE)
    }
}
