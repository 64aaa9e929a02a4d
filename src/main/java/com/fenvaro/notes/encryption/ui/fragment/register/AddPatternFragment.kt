/*
 * Collects an unlock pattern in two passes. The first drawing of 4 or more dots is kept, and a
 * second identical drawing saves it. The saved pattern is the dot indices joined without
 * separators. Saving also sets PATTERN as the password type and posts "requestKey" to the parent.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.model.Password
import databinding.FragmentAddPatternBinding
import prefs.PasswordPrefs

/**
 * Sets the unlock pattern: at least 4 dots, drawn twice alike. The saved pattern is reported to
 * the parent as the "requestKey" result, as AddPinFragment reports a PIN.
 */
class AddPatternFragment : Fragment() {
    private val binding by lazy { FragmentAddPatternBinding.inflate(layoutInflater) }
    /**
     * Null until a first valid drawing; only resetPattern clears it again.
     */
    private var firstPattern: List<Int>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.patternLockView.setOnPatternListener { onPatternDrawn(it) }
    }

    private fun onPatternDrawn(pattern: List<Int>) {
        val first = firstPattern
        // Cleared before the checks, so every outcome leaves an empty grid for the next drawing.
        binding.patternLockView.clearPattern()
        when {
            // A too-short drawing is rejected in either pass and keeps any stored first drawing.
            pattern.size < 4 -> binding.patternTipTv.setText(R.string.pattern_draw_tip)
            first == null -> {
                firstPattern = pattern
                binding.patternTipTv.setText(R.string.pattern_redraw_tip)
            }
            // List equality compares dots and their order. A mismatch keeps firstPattern, so only
            // the confirmation is retried.
            first != pattern -> binding.patternTipTv.setText(R.string.pattern_mismatch_tip)
            else -> {
                binding.patternTipTv.setText(R.string.pattern_set_tip)
                // For example, dots [0, 1, 2, 5] are stored as "0125".
                PasswordPrefs.setPattern(pattern.joinToString(""))
                PasswordPrefs.setPasswordType(Password.PATTERN)
                parentFragmentManager.setFragmentResult("requestKey", bundleOf("value" to "data"))
            }
        }
    }

    /** Starts over: the first drawing is forgotten. */
    fun resetPattern() {
        firstPattern = null
        binding.patternLockView.clearPattern()
        binding.patternTipTv.setText(R.string.pattern_draw_tip)
    }
}
