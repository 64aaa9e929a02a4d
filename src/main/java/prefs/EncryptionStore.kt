package prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.startup.Initializer

/** The one preferences file behind PasswordPrefs and EncryptionPrefs. */
internal object EncryptionStore {
    lateinit var prefs: SharedPreferences
}

/** Opens the notes lock preferences when the app starts (androidx.startup). */
class EncryptionPrefsInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        EncryptionStore.prefs = context.getSharedPreferences("notes_encryption", Context.MODE_PRIVATE)
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
