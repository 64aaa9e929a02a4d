/*
 * Drives the encryption settings screen: switches for fingerprint unlock, note lock and app lock
 * backed by EncryptionPrefs, plus a row that opens the password screen. onViewCreated hides rows
 * that do not apply, reads each switch from EncryptionPrefs and then wires the row clicks. onClick
 * decides for each row whether to change one preference at once, ask through a confirmation
 * dialog, or go through showAuthentication. Turning fingerprint on passes through the
 * BiometricPrompt set up in BiometricViewModel, and only the success path of authCallback stores
 * it. Both reset paths call EncryptionPrefs.clearAll, uncheck every switch, call onLockCleared
 * when an EncryptionService is registered, and finish the activity.
 */
package com.fenvaro.notes.encryption.ui.fragment.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.biometric.BiometricPrompt
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.fenvaro.notes.encryption.R

import databinding.FragmentSettingsEncryptionBinding

import dialog.CameraCapabilities

import dialogutils.showDialog

import fingerprint.FingerprintHelper

import locator.ServiceLocator

import prefs.EncryptionPrefs

import service.EncryptionService

import viewmodel.BiometricViewModel

class SettingsEncryptionFragment : Fragment(), View.OnClickListener {
    /**
     * One binding per fragment instance; authCallback and every dialog action write to this same
     * binding.
     */
    private val binding by lazy { FragmentSettingsEncryptionBinding.inflate(layoutInflater) }
    private val viewModel by viewModels<BiometricViewModel>()

    /**
     * Only success changes anything: it stores fingerprint unlock and checks the switch, while
     * error and failure just call super.
     */
    private val authCallback = object : BiometricPrompt.AuthenticationCallback() {
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
        }

        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            EncryptionPrefs.setFingerprintUnlock(true)
            binding.fingerprintUnlockSwitch.isChecked = true
        }
    }

    /**
     * This runs before setupClickListeners attaches onClick, which is where viewModel.authenticate
     * is called. Switch states are read from EncryptionPrefs each time the view is created.
     */
    private fun setupSwitches() {
        viewModel.initBiometricPrompt(this,
            title = getString(R.string.fingerprint_verify_title),
            authCallback = authCallback)

        binding.fingerprintUnlockSwitch.isChecked = EncryptionPrefs.isFingerprintUnlock()
        binding.noteLockSwitch.isChecked = EncryptionPrefs.isNoteLock()
        binding.appLockSwitch.isChecked = EncryptionPrefs.isAppLock()
    }

    private fun setupClickListeners() {
        binding.fingerprintUnlockLayout.setOnClickListener(this)
        binding.passwordLayout.setOnClickListener(this)
        binding.noteLockLayout.setOnClickListener(this)
        binding.appLockLayout.setOnClickListener(this)
    }

    private fun updateFingerprintVisibility() {
        binding.fingerprintUnlockLayout.visibility =
            if (FingerprintHelper.isFingerprintAvailable(requireContext())) View.VISIBLE else View.GONE
        // A missing service gives null, which is not equal to false, so the use section is hidden
        // only when the service explicitly returns false.
        if (ServiceLocator.get(EncryptionService::class.java)?.isUseSectionVisible() == false) {
            binding.useLineView.visibility = View.GONE
            binding.useTitleTv.visibility = View.GONE
            binding.useContainerTv.visibility = View.GONE
        }
    }

    private fun showAuthentication() {
        val ok = ServiceLocator.get(EncryptionService::class.java)?.confirmReset(this) {
            onResetConfirmed()
        }
        // When confirmReset returns true the service is left to invoke onResetConfirmed; false,
        // null or no registered service falls back to the disable-encryption dialog.
        if (ok == true) {
            return
        }
        showDialog(CameraCapabilities(), this) { dialog ->
            configureDisableDialog(dialog)
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == null) return

        when (id) {
            R.id.fingerprintUnlockLayout -> {
                // The switch mirrors the stored state, so a checked switch means the tap asks to
                // turn fingerprint off. With a pattern or PIN set it is simply switched off; with
                // neither set, turning it off goes through showAuthentication, which can end in
                // clearing all encryption settings.
                if (binding.fingerprintUnlockSwitch.isChecked) {
                    if (EncryptionPrefs.isPatternSet() || EncryptionPrefs.isPinSet()) {
                        EncryptionPrefs.setFingerprintUnlock(false)
                        binding.fingerprintUnlockSwitch.isChecked = false
                    } else {
                        showAuthentication()
                    }
                } else {
                    // verify the fingerprint before enabling it
                    viewModel.authenticate()

                }
            }
            R.id.passwordLayout -> {
                findNavController().navigate(R.id.action_settings_to_password)
            }
            R.id.appLockLayout -> {
                if (binding.appLockSwitch.isChecked) {
                    // with the other lock still on only this one is closed, otherwise encryption is reset
                    if (EncryptionPrefs.isNoteLock()) {
                        showDialog(CameraCapabilities(), this) { dialog ->
                            configureUnlockDialog(dialog)
                        }
                    } else {
                        showAuthentication()
                    }
                } else {
                    // Turning app lock on needs no confirmation and is stored at once; only
                    // turning it off is guarded.
                    EncryptionPrefs.setAppLock(true)
                    binding.appLockSwitch.isChecked = true
                }
            }

            R.id.noteLockLayout -> {
                if (binding.noteLockSwitch.isChecked) {
                    // with the other lock still on only this one is closed, otherwise encryption is reset
                    if (EncryptionPrefs.isAppLock()) {
                        showDialog(CameraCapabilities(), this) { dialog ->
                            configureLockDialog(dialog)
                        }
                    } else {
                        showAuthentication()
                    }
                } else {
                    // Same as app lock: turning note lock on is immediate.
                    EncryptionPrefs.setNoteLock(true)
                    binding.noteLockSwitch.isChecked = true
                }
            }
        }
    }

    /**
     * Ignores inflater and container and returns the lazily built binding root.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateFingerprintVisibility()
        setupSwitches()
        setupClickListeners()
    }

    /**
     * Confirming turns off only note lock and calls onLockCleared; app lock and the stored
     * password settings are left as they are.
     */
    private fun configureLockDialog(dialog: CameraCapabilities) {
        dialog.setTitleText(getString(R.string.close_note_lock_title))
        dialog.setMessageText(getString(R.string.close_note_lock_message))
        dialog.setOnConfirmClick {
            EncryptionPrefs.setNoteLock(false)
            binding.noteLockSwitch.isChecked = false
            ServiceLocator.get(EncryptionService::class.java)?.onLockCleared()
            dialog.dismiss()
        }
    }

    /**
     * Unlike configureLockDialog, confirming does not call onLockCleared; only the app lock flag
     * and its switch change.
     */
    private fun configureUnlockDialog(dialog: CameraCapabilities) {
        dialog.setTitleText(getString(R.string.close_app_lock_title))
        dialog.setMessageText(getString(R.string.close_app_lock_message))
        dialog.setOnConfirmClick {
            EncryptionPrefs.setAppLock(false)
            binding.appLockSwitch.isChecked = false
            dialog.dismiss()
        }
    }

    /**
     * Confirming wipes every stored setting, unchecks all three switches, dismisses the dialog and
     * then finishes the activity, so the screen closes as well.
     */
    private fun configureDisableDialog(dialog: CameraCapabilities) {
        dialog.setTitleText(getString(R.string.close_encryption_title))
        dialog.setMessageText(getString(R.string.close_encryption_message))
        dialog.setOnConfirmClick {
            EncryptionPrefs.clearAll()
            binding.fingerprintUnlockSwitch.isChecked = false
            binding.noteLockSwitch.isChecked = false
            binding.appLockSwitch.isChecked = false
            ServiceLocator.get(EncryptionService::class.java)?.onLockCleared()
            dialog.dismiss()
            requireActivity().finish()
        }
    }

    /**
     * The same clearing as the confirm action in configureDisableDialog, minus the dialog; it runs
     * only when the lambda handed to confirmReset is invoked.
     */
    private fun onResetConfirmed() {
        EncryptionPrefs.clearAll()
        binding.fingerprintUnlockSwitch.isChecked = false
        binding.noteLockSwitch.isChecked = false
        binding.appLockSwitch.isChecked = false
        ServiceLocator.get(EncryptionService::class.java)?.onLockCleared()
        requireActivity().finish()
    }
}
