package com.fenvaro.notes.encryption.ui.fragment.email

import android.app.Activity
import android.os.Bundle
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import databinding.FragmentRecoveryEmailBinding
import prefs.PasswordPrefs
import res.Ids

/**
 * Sets the recovery email: the follow-up after a first password ("add") and the page after a
 * verified "update email". Saving returns to the settings, or closes the screen when it has none.
 */
class RecoveryEmailFragment : Fragment() {
    private val binding by lazy { FragmentRecoveryEmailBinding.inflate(layoutInflater) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        PasswordPrefs.getRecoveryInfo()?.let { binding.recoveryEmailEt.setText(it) }
        binding.recoveryEmailSaveBt.setOnClickListener {
            val email = binding.recoveryEmailEt.text.toString().trim()
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                binding.recoveryEmailEt.error = getString(com.fenvaro.notes.encryption.R.string.recovery_email_hint)
                return@setOnClickListener
            }
            PasswordPrefs.setRecoveryInfo(email)
            if (arguments?.getString("type") == "add") {
                // The new password was waiting for its recovery email: it takes effect now.
                PasswordPrefs.setPasswordEnabled(true)
                PasswordPrefs.setTempUnlocked(false)
                PasswordPrefs.setActiveOption(PasswordPrefs.getPendingOption())
            }
            if (!findNavController().popBackStack(Ids.returnDestination, false)) {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            }
        }
    }
}
