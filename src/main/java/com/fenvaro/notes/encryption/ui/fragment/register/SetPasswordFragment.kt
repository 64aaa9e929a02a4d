/*
 * Hosts three child tabs, for fingerprint, pattern and PIN, inside R.id.fragmentContainer and lets
 * the user set a password through whichever one is selected. onViewCreated picks the first tab
 * from the activity intent's register_type extra, from savedTag, or from whether fingerprint is
 * available. Later taps go through selectTab, which hides the current child before showFragment
 * adds or reshows the new one and underlines its label. currentTag and savedTag are the shared
 * state: currentTag names the visible child, and savedTag keeps the last tab after a password is
 * set so a recreated view reopens it. Children report back through fragment results, and those
 * results either finish the activity or move on.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.ui.activity.EncryptionSettingsActivity

import databinding.FragmentSetPasswordBinding

import ext.addFragment
import ext.applyClickAnimation
import ext.displayFragment
import ext.hideFragment
import ext.removeFragments

import fingerprint.FingerprintHelper

class SetPasswordFragment : Fragment(), View.OnClickListener {
    /**
     * Inflated on first access and kept for the life of this instance, so onCreateView returns the
     * same root view each time it runs.
     */
    private val binding by lazy { FragmentSetPasswordBinding.inflate(layoutInflater) }
    /**
     * Tag of the child now shown; empty means none is shown, which selectTab treats as nothing to
     * hide.
     */
    private var currentTag: String = ""
    /**
     * Null until onPasswordSet copies currentTag into it.
     */
    private var savedTag: String? = null // tab to select again when the view is created anew

    /**
     * Reuses a child already registered under the tag or creates one; any tag other than pattern
     * or PIN yields AddFingerprintFragment.
     */
    private fun showFragment(fragmentTag: String) {
        var fragmentToShow = childFragmentManager.findFragmentByTag(fragmentTag)
        if (fragmentToShow == null) {
            fragmentToShow = when (fragmentTag) {
                FRAGMENT_TAG_PATTERN -> AddPatternFragment()
                FRAGMENT_TAG_PIN -> AddPinFragment()
                else -> AddFingerprintFragment()
            }

            // Only a "reset" type is passed on to a new child, and other values leave its
            // arguments unset; a reused child keeps the arguments it was created with.
            val type = arguments?.getString("type")
            if (type == "reset") {
                fragmentToShow.arguments =
                    bundleOf("type" to type)
            }
            childFragmentManager.addFragment(
                R.id.fragmentContainer,
                fragmentToShow,
                fragmentTag,
                false
            )
        } else {
            // Input is cleared on reshow so a half-entered pattern or PIN from an earlier visit
            // does not carry over; the fingerprint child is shown unchanged.
            when (fragmentToShow) {
                is AddPatternFragment -> fragmentToShow.resetPattern()
                is AddPinFragment -> fragmentToShow.resetInput()
            }
            childFragmentManager.displayFragment(fragmentToShow, false)
        }
        // Recorded after the child is shown so the next selectTab knows which one to hide.
        currentTag = fragmentTag

        // Update tabs text styles
        binding.fingerprintTv.paintFlags =
            binding.fingerprintTv.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()//close underline
        binding.patternTv.paintFlags =
            binding.patternTv.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()//close underline
        binding.pinTv.paintFlags =
            binding.pinTv.paintFlags and Paint.UNDERLINE_TEXT_FLAG.inv()//close underline
        // All three labels lose the underline first, so exactly one stays underlined for a known
        // tag; switching from PIN to pattern, for example, clears pinTv and then sets patternTv.
        when (fragmentTag) {
            FRAGMENT_TAG_FINGERPRINT -> {
                binding.fingerprintTv.paintFlags = binding.fingerprintTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }

            FRAGMENT_TAG_PATTERN -> {
                binding.patternTv.paintFlags =
                    binding.patternTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }

            FRAGMENT_TAG_PIN -> {
                binding.pinTv.paintFlags = binding.pinTv.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }
    }

    private fun initFragments() {
        childFragmentManager.removeFragments(
            FRAGMENT_TAG_FINGERPRINT,
            FRAGMENT_TAG_PATTERN,
            FRAGMENT_TAG_PIN
        )

        // A register_type extra fixes the method: the tab bar is hidden and only the matching tab
        // opens; an unknown value opens no tab but still hides the bar.
        if (requireActivity().intent.hasExtra("register_type")) {
            when (requireActivity().intent.getStringExtra("register_type")) {
                "register_pattern" -> {
                    selectTab(FRAGMENT_TAG_PATTERN)
                }

                "register_pin" -> {
                    selectTab(FRAGMENT_TAG_PIN)
                }
            }
            binding.bottomMenuLayout.visibility = View.GONE
        } else {
            // Without fingerprint its row is hidden and pattern is the default; in both branches a
            // non-null savedTag takes precedence over the default.
            if (FingerprintHelper.isFingerprintAvailable(requireContext())) {
                binding.fingerprintLayout.visibility = View.VISIBLE
                val tags = savedTag ?: FRAGMENT_TAG_FINGERPRINT
                selectTab(tags)
            } else {
                binding.fingerprintLayout.visibility = View.GONE
                val tagp = savedTag ?: FRAGMENT_TAG_PATTERN
                selectTab(tagp)
            }
        }
    }

    /**
     * Both listeners are tied to viewLifecycleOwner, so they end with the view and are registered
     * again each time onViewCreated runs.
     */
    private fun setupListeners() {
        childFragmentManager.setFragmentResultListener(
            "open_encryption_settings",
            viewLifecycleOwner
        ) { key, bundle -> onEncryptionSettingsResult(key, bundle) }
        childFragmentManager.setFragmentResultListener(
            "requestKey",
            viewLifecycleOwner
        ) { key, bundle -> onPasswordSet(key, bundle) }

        binding.fingerprintLayout.setOnClickListener(this)
        binding.patternLayout.setOnClickListener(this)
        binding.pinLayout.setOnClickListener(this)
    }

    private fun initCardViews() {
        initFragments()
        initCardViewsStroke()
    }

    private fun initCardViewsStroke() {
        binding.fingerprintLayout.applyClickAnimation()
        binding.patternLayout.applyClickAnimation()
        binding.pinLayout.applyClickAnimation()

    }

    /**
     * Key and bundle are not read. Only a register_callback extra equal to register_callback_other
     * returns RESULT_OK to the caller; any other value, or no extra, starts
     * EncryptionSettingsActivity. Either way the activity finishes.
     */
    private fun onEncryptionSettingsResult(key: String, bundle: Bundle) {
        if (requireActivity().intent.hasExtra("register_callback")) {
            if (requireActivity().intent.getStringExtra("register_callback") == "register_callback_other") {
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            } else {
                Intent(requireContext(), EncryptionSettingsActivity::class.java).also {
                    startActivity(it)
                }
                requireActivity().finish()
            }

        } else {
            Intent(requireContext(), EncryptionSettingsActivity::class.java).also {
                startActivity(it)
            }
            requireActivity().finish()
        }
    }

    /**
     * savedTag takes the current tab and currentTag is emptied, so on the next onViewCreated
     * selectTab(savedTag) does not return early as if that tab were already shown.
     */
    private fun onPasswordSet(key: String, bundle: Bundle) {
        savedTag = StringBuilder(currentTag).toString()
        currentTag = ""
        val result = bundle.getString("value")
        val type = arguments?.getString("type")
        // A reset flow ends here with a toast and RESULT_OK; otherwise navigation continues
        // through action_password_next.
        if (type == "reset") {
            Toast.makeText(requireContext(), R.string.reset_password_success, Toast.LENGTH_SHORT).show()
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        } else {
            findNavController().navigate(R.id.action_password_next)
        }
    }

    private fun selectTab(tag: String) {
        // Tapping the tab already shown returns here, so its child is neither hidden nor reset.
        if (tag == currentTag) return
        // hide the fragment that is currently shown
        if (currentTag.isNotEmpty()) {
            val fragment = childFragmentManager.findFragmentByTag(currentTag)
            if (fragment != null) {
                childFragmentManager.hideFragment(fragment)
            }
        }
        showFragment(tag)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == null) return

        when (id) {
            R.id.fingerprintLayout -> selectTab(FRAGMENT_TAG_FINGERPRINT)
            R.id.patternLayout -> selectTab(FRAGMENT_TAG_PATTERN)
            R.id.pinLayout -> selectTab(FRAGMENT_TAG_PIN)
            else -> return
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

    /**
     * initCardViews runs before setupListeners, so the first tab is shown before result listeners
     * and tab clicks are attached.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initCardViews()
        setupListeners()
    }

    /**
     * Each tag both names a child in childFragmentManager and picks the label that showFragment
     * underlines.
     */
    companion object {
        private const val FRAGMENT_TAG_FINGERPRINT = "fragment_tag_fingerprint"
        private const val FRAGMENT_TAG_PATTERN = "fragment_tag_pattern"
        private const val FRAGMENT_TAG_PIN = "fragment_tag_pin"
    }
}
