package prefs

import androidx.core.content.edit
import com.fenvaro.notes.encryption.model.Password

/** The notes password: PIN, pattern, which kind is in use, and the recovery email. */
object PasswordPrefs {
    private val prefs get() = EncryptionStore.prefs

    fun getPin(): String? = prefs.getString("pin", null)

    /** Stored hashed (PasswordHash); check a PIN with PasswordHash.matches. */
    fun setPin(pin: String) = prefs.edit { putString("pin", PasswordHash.hash(pin)) }

    fun getPattern(): String? = prefs.getString("pattern", null)

    /** Stored hashed (PasswordHash), as the PIN is. */
    fun setPattern(pattern: String) = prefs.edit { putString("pattern", PasswordHash.hash(pattern)) }

    fun setPasswordType(type: Password) = prefs.edit { putString("password_type", type.name) }

    fun setPasswordEnabled(enabled: Boolean) = prefs.edit { putBoolean("password_enabled", enabled) }

    fun setTempUnlocked(unlocked: Boolean) = prefs.edit { putBoolean("temp_unlocked", unlocked) }

    /** The recovery email; without one a new password goes on to ask for it. */
    fun getRecoveryInfo(): String? = prefs.getString("recovery_email", null)

    fun setRecoveryInfo(email: String) = prefs.edit { putString("recovery_email", email) }

    /** The lock the user was turning on when asked for a password. */
    fun getPendingOption(): String? = prefs.getString("pending_option", null)

    fun setActiveOption(option: String?) = prefs.edit { putString("active_option", option) }
}
