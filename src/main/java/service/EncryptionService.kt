package service

import androidx.fragment.app.Fragment

/**
 * What the host notes app may add to the encryption settings; found through ServiceLocator.
 * Without one the settings screen uses its own dialogs and shows every section.
 */
interface EncryptionService {
    fun isUseSectionVisible(): Boolean

    /** Returns true when the service confirms the reset itself and then calls onConfirmed. */
    fun confirmReset(fragment: Fragment, onConfirmed: () -> Unit): Boolean

    fun onLockCleared()
}
