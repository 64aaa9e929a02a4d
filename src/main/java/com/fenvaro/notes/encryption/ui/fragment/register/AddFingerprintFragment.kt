/*
 * Enrolls fingerprint unlock. The verify button starts the prompt set up in onViewCreated. A
 * successful check turns fingerprint unlock on, records FINGERPRINT as the password type and posts
 * "open_encryption_settings" to the parent. Failed or cancelled checks change nothing, since only
 * the success callback is overridden.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricPrompt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.model.Password
import databinding.FragmentAddFingerprintBinding
import prefs.EncryptionPrefs
import prefs.PasswordPrefs
import viewmodel.BiometricViewModel

/**
 * Turns on fingerprint unlock once a fingerprint check succeeds, then asks the parent to open the
 * encryption settings ("open_encryption_settings").
 */
class AddFingerprintFragment : Fragment() {
    private val binding by lazy { FragmentAddFingerprintBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<BiometricViewModel>()

    private val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            EncryptionPrefs.setFingerprintUnlock(true)
            PasswordPrefs.setPasswordType(Password.FINGERPRINT)
            // The bundle holds only a fixed placeholder, so the listener learns just that
            // enrollment succeeded.
            parentFragmentManager.setFragmentResult("open_encryption_settings", bundleOf("value" to "data"))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The prompt must be initialised before the button can call authenticate, so this comes
        // before the click listener.
        viewModel.initBiometricPrompt(this, getString(R.string.fingerprint_verify_title), authCallback)
        binding.fingerprintVerifyBt.setOnClickListener { viewModel.authenticate() }
    }
}
