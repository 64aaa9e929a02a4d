package prefs

import androidx.core.content.edit

/** The lock switches, and whether a pattern or PIN is set. */
object EncryptionPrefs {
    private val prefs get() = EncryptionStore.prefs

    fun isFingerprintUnlock(): Boolean = prefs.getBoolean("fingerprint_unlock", false)

    fun setFingerprintUnlock(enabled: Boolean) = prefs.edit { putBoolean("fingerprint_unlock", enabled) }

    fun isNoteLock(): Boolean = prefs.getBoolean("note_lock", false)

    fun setNoteLock(enabled: Boolean) = prefs.edit { putBoolean("note_lock", enabled) }

    fun isAppLock(): Boolean = prefs.getBoolean("app_lock", false)

    fun setAppLock(enabled: Boolean) = prefs.edit { putBoolean("app_lock", enabled) }

    fun isPatternSet(): Boolean = PasswordPrefs.getPattern() != null

    fun isPinSet(): Boolean = PasswordPrefs.getPin() != null

    /** Removes every password and lock setting. */
    fun clearAll() = prefs.edit { clear() }
}
