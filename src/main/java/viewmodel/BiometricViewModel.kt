/*
 * Keeps a biometric prompt and its settings across configuration changes. initBiometricPrompt must
 * run first, because authenticate does nothing while no settings exist. Both are dropped when the
 * view model is cleared.
 */
package viewmodel

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** Holds the screen's biometric prompt and starts a fingerprint check. */
class BiometricViewModel : ViewModel() {
    private var prompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    fun initBiometricPrompt(fragment: Fragment, title: String, authCallback: BiometricPrompt.AuthenticationCallback) {
        prompt = BiometricPrompt(fragment, ContextCompat.getMainExecutor(fragment.requireContext()), authCallback)
        // Weak biometrics are accepted; with no device-credential option, the prompt needs its
        // Cancel button.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setNegativeButtonText(fragment.getString(android.R.string.cancel))
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
            .build()
    }

    fun authenticate() {
        val info = promptInfo ?: return
        prompt?.authenticate(info)
    }

    override fun onCleared() {
        prompt = null
        promptInfo = null
    }
}
