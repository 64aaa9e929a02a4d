/*
 * A PIN screen with its own keypad. It sets a new four-digit PIN by asking for it twice, or, in
 * change mode, first checks the old PIN against the stored one and then runs the same set flow.
 * onClick sends each key to inputDigit, which fills firstPinBuffer or confirmPinBuffer. The
 * current mode and the description text's current value decide which buffer. A confirmed PIN is
 * stored through PasswordPrefs in a coroutine, and the Next button then writes the password
 * settings and navigates or posts a fragment result, depending on the "type" argument. Mismatch
 * feedback runs in pinJob, which resetInput cancels, and onPause resets all input.
 */
package com.fenvaro.notes.encryption.ui.fragment.register

import skin.SkinObserver
import skin.SkinResources

import support.PermissionUtil

import res.Colors
import res.Ids
import res.Strings

import databinding.CameraParameters

import prefs.PasswordHash
import prefs.PasswordPrefs

import anim.pressEffect
import anim.shake

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController

import com.fenvaro.notes.encryption.model.Password
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddPinFragment : Fragment(), SkinObserver, View.OnClickListener {

    /**
     * Inflated on first access, and the same binding is handed back by every later onCreateView
     * call.
     */
    private val binding by lazy { CameraParameters.inflate(layoutInflater) }
    /**
     * Holds the first entry in the set flow, or the old PIN being checked while isChangeMode is
     * true.
     */
    private val firstPinBuffer: StringBuilder by lazy { StringBuilder() }
    /**
     * Holds the second entry, which is compared with firstPinBuffer once it reaches four digits.
     */
    private val confirmPinBuffer by lazy { StringBuilder() }
    /**
     * Coroutine started by showMismatchError, kept so resetInput can cancel its delayed restore
     * before it writes over the reset state.
     */
    private var pinJob: Job? = null
    /**
     * True only while the old PIN still has to be checked, and cleared once it matches, so later
     * digits follow the set flow.
     */
    var isChangeMode : Boolean = false

    override val skinnable: Boolean
        get() = true

    /**
     * Reapplies the input paint colour for the skin now in use.
     */
    override fun onSkinChanged() {
        applySkin()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Mode and texts are set before listeners are attached, so no key can act in an unset
        // state.
        setupInitialState()
        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.apply {
            // Every key and both buttons share this fragment as listener, and onClick tells them
            // apart by id; this also runs again from resetInput to restore listeners that
            // showMismatchError removed.
            listOf<View>(number1Layout, number2Layout, number3Layout, number4Layout, number5Layout, number6Layout, number7Layout, number8Layout, number9Layout,number0Layout, numberDeleteLayout, reenterBt, nextBt).forEach { it.setOnClickListener(this@AddPinFragment) }
        }
    }

    private fun setupInitialState() {
        // "add" and "change" pick a mode; any other value, null or "reset" included, behaves like
        // "add" but leaves the Next button unstyled.
        val type = arguments?.getString("type")
        when (type) {
            "add" -> {
                isChangeMode = false
                binding.setNumberTipTitleTv.setText(getString(Strings.setPinTitle))
                binding.setNumberTipDescTv.visibility = View.VISIBLE
                binding.nextBt.apply {
                    text = getString(Strings.next)
                    setTextColor(Color.WHITE)
                    setBackgroundColor(PermissionUtil.getColor(requireContext(), Colors.accent))
                }
            }
            "change" -> {
                isChangeMode = true
                binding.setNumberTipTitleTv.setText(getString(Strings.enterOldPinTitle))
                binding.setNumberTipDescTv.visibility = View.INVISIBLE
            }
            else -> {
                isChangeMode = false
                binding.setNumberTipTitleTv.setText(getString(Strings.setPinTitle))
                binding.setNumberTipDescTv.visibility = View.VISIBLE
            }
        }

        //根据容器宽度调整数字键大小
        binding.numberContainerLayout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself on the first layout, so keys are sized once; a
                // container 1080 px wide gives keys of 180 px.
                binding.numberContainerLayout.removeOnLayoutChangeListener(this)
                val buttonSize = v.width / 6

                listOf(
                    binding.number1Layout to binding.number1Tv,
                    binding.number2Layout to binding.number2Tv,
                    binding.number3Layout to binding.number3Tv,
                    binding.number4Layout to binding.number4Tv,
                    binding.number5Layout to binding.number5Tv,
                    binding.number6Layout to binding.number6Tv,
                    binding.number7Layout to binding.number7Tv,
                    binding.number8Layout to binding.number8Tv,
                    binding.number9Layout to binding.number9Tv,
                    binding.number0Layout to binding.number0Tv
                ).forEach { (layout, text) -> styleNumberKey(layout, text, buttonSize) }

                // The delete key has no digit text, so only its card is sized.
                styleNumberKey(binding.numberDeleteLayout, null, buttonSize)
            }
        })

        applySkin()
    }

    /**
     * Only "default" and "night" set a paint colour; any other skin name leaves the input view as
     * it is.
     */
    private fun applySkin(skinName: String = SkinResources.Companion.currentSkinName()) {
        if (skinName == "default") {
            binding.pinInputView.enableTouchPaint(Color.parseColor("#828282"))
        }else if (skinName == "night") {
            binding.pinInputView.enableTouchPaint(Color.parseColor("#B7B7B7"))
        }
    }

    private fun inputDigit(number: Int) {
        if (isChangeMode){
            // Stops appending past four digits.
            if (firstPinBuffer.length < 4) {
                firstPinBuffer.append(number)
                binding.pinInputView.setNumber(firstPinBuffer.toString())
            }

            // At four digits the entry is checked with PasswordHash.matches against the value
            // returned by getPin.
            if (firstPinBuffer.length == 4) {
                val code = firstPinBuffer.toString()
                val currentPwd = PasswordPrefs.getPin()
                if (PasswordHash.matches(code, currentPwd)) {
                    // Clearing the flag before resetInput keeps the new-PIN title, since
                    // resetInput restores the old-PIN title only in change mode; the description
                    // reset to enterPinTip then routes the next digits into the first entry.
                    isChangeMode = false
                    binding.apply {
                        setNumberTipTitleTv.setText(getString(Strings.enterNewPinTitle))
                        nextBt.apply {
                            text = getString(Strings.next)
                            setTextColor(Color.WHITE)
                            setBackgroundColor(PermissionUtil.getColor(requireContext(), Colors.accent))
                        }
                    }
                    resetInput()
                }else{
                    // A wrong old PIN locks the keys for a second; see showMismatchError.
                    showMismatchError()
                }
            }
        }else{
            // The description text acts as the step marker: enterPinTip fills the first entry,
            // reenterPinTip fills the confirmation, and any other text (pinSetTip, pinMismatchTip)
            // ignores digits.
            when(binding.setNumberTipDescTv.text.toString()){
                getString(Strings.enterPinTip) -> {
                    // No length guard is needed, because at four digits the text switches and a
                    // fifth digit falls into the confirmation branch.
                    firstPinBuffer.append(number)
                    binding.pinInputView.setNumber(firstPinBuffer.toString())

                    if (firstPinBuffer.length == 4) {
                        binding.apply {
                            setNumberTipDescTv.setText(getString(Strings.reenterPinTip))
                            // Only the dots are cleared; firstPinBuffer keeps its digits for the
                            // comparison.
                            pinInputView.clearInput()
                            reenterBt.visibility = View.VISIBLE
                            // Next is shown but dimmed and disabled until the confirmation
                            // matches.
                            nextBt.isEnabled = false
                            nextBt.alpha = 0.6f
                            nextBt.visibility = View.VISIBLE
                        }
                    }
                }
                getString(Strings.reenterPinTip) -> {
                    if (confirmPinBuffer.length < 4) {
                        confirmPinBuffer.append(number)
                        binding.pinInputView.setNumber(confirmPinBuffer.toString())

                        if (confirmPinBuffer.length == 4) {
                            val code = confirmPinBuffer.toString()
                            // Compares the two plain entries; hashing happens only inside setPin,
                            // if at all.
                            if (firstPinBuffer.toString() == code) {
                                binding.apply {
                                    setNumberTipDescTv.setText(getString(Strings.pinSetTip))
                                    nextBt.alpha = 1.0f
                                    nextBt.isEnabled = true
                                }
                                //处理PIN设置逻辑
                                lifecycleScope.launch {
                                    // The store is launched in lifecycleScope after the UI has
                                    // already switched to pinSetTip with Next enabled.
                                    PasswordPrefs.setPin(code)
                                }
                            } else {
                                showMismatchError()
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Cancels any pending mismatch job first, so its delayed writes cannot land on the fresh
     * state, then reattaches listeners and clears both buffers; it does not change isChangeMode.
     */
    fun resetInput() {
        pinJob?.cancel()
        setupClickListeners()
        if (isChangeMode) binding.setNumberTipTitleTv.setText(getString(Strings.enterOldPinTitle))
        binding.apply {
            setNumberTipDescTv.setText(getString(Strings.enterPinTip))
            setNumberTipDescTv.visibility = View.VISIBLE
            pinInputView.clearInput()
            firstPinBuffer.clear()
            confirmPinBuffer.clear()
            numberContainerLayout.visibility = View.VISIBLE
            reenterBt.visibility = View.INVISIBLE
            nextBt.visibility = View.INVISIBLE
        }
    }

    /*
    * 密码不一致
    * 清空之前密码
    */
    private fun showMismatchError() {
        // In the set flow the mismatch text shows for 1.5 s, and digits are ignored meanwhile
        // because the text matches neither tip; only the confirmation is then cleared, so the
        // first entry is kept. In change mode the keypad listeners are detached for one second
        // while the title shakes, then restored with the old-PIN entry cleared.
        pinJob = lifecycleScope.launch {
            if (!isChangeMode){
                binding.setNumberTipDescTv.text = getString(Strings.pinMismatchTip)
                delay(1500)
                binding.setNumberTipDescTv.text = getString(Strings.reenterPinTip)
                binding.pinInputView.clearInput()
                confirmPinBuffer.clear()
            }else{
                binding.apply {
                    number1Layout.setOnClickListener(null)
                    number2Layout.setOnClickListener(null)
                    number3Layout.setOnClickListener(null)
                    number4Layout.setOnClickListener(null)
                    number5Layout.setOnClickListener(null)
                    number6Layout.setOnClickListener(null)
                    number7Layout.setOnClickListener(null)
                    number8Layout.setOnClickListener(null)
                    number9Layout.setOnClickListener(null)
                    number0Layout.setOnClickListener(null)
                    numberDeleteLayout.setOnClickListener(null)
                    setNumberTipTitleTv.text = getString(Strings.wrongPinTitle)
                    setNumberTipTitleTv.shake()
                }
                delay(1000L)
                binding.apply {
                    setNumberTipTitleTv.text = getString(Strings.enterOldPinTitle)
                    pinInputView.clearInput()
                    firstPinBuffer.clear()
                    number1Layout.setOnClickListener(this@AddPinFragment)
                    number2Layout.setOnClickListener(this@AddPinFragment)
                    number3Layout.setOnClickListener(this@AddPinFragment)
                    number4Layout.setOnClickListener(this@AddPinFragment)
                    number5Layout.setOnClickListener(this@AddPinFragment)
                    number6Layout.setOnClickListener(this@AddPinFragment)
                    number7Layout.setOnClickListener(this@AddPinFragment)
                    number8Layout.setOnClickListener(this@AddPinFragment)
                    number9Layout.setOnClickListener(this@AddPinFragment)
                    number0Layout.setOnClickListener(this@AddPinFragment)
                    numberDeleteLayout.setOnClickListener(this@AddPinFragment)
                }
            }
        }
    }

    /**
     * Digit keys go to inputDigit, and the other ids map to delete, re-enter and Next.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            Ids.number1Layout -> inputDigit(1)
            Ids.number2Layout -> inputDigit(2)
            Ids.number3Layout -> inputDigit(3)
            Ids.number4Layout -> inputDigit(4)
            Ids.number5Layout -> inputDigit(5)
            Ids.number6Layout -> inputDigit(6)
            Ids.number7Layout -> inputDigit(7)
            Ids.number8Layout -> inputDigit(8)
            Ids.number9Layout -> inputDigit(9)
            Ids.number0Layout -> inputDigit(0)
            Ids.numberDeleteLayout -> {
                // Delete removes the last digit from whichever buffer the current description
                // selects; with any other text it does nothing.
                when(binding.setNumberTipDescTv.text.toString()){
                    getString(Strings.enterPinTip) -> {
                        if (firstPinBuffer.isNotEmpty()) {
                            firstPinBuffer.deleteCharAt(firstPinBuffer.length - 1)
                            binding.pinInputView.setNumber(firstPinBuffer.toString())
                        }
                    }
                    getString(Strings.reenterPinTip) -> {
                        if (confirmPinBuffer.isNotEmpty()) {
                            confirmPinBuffer.deleteCharAt(confirmPinBuffer.length - 1)
                            binding.pinInputView.setNumber(confirmPinBuffer.toString())
                        }
                    }
                }
            }

            // Starts over from the first entry.
            Ids.reenterBt -> resetInput()

            Ids.nextBt -> {
                // Next applies the result according to the same "type" argument read in
                // setupInitialState.
                when (arguments?.getString("type")) {
                    "add", "change" -> {
                        // With no recovery info stored, only the PIN type is written and the user
                        // is sent to the follow-up destination as "add"; otherwise the password is
                        // enabled in full and the screen pops back to returnDestination.
                        if (PasswordPrefs.getRecoveryInfo() == null) {
                            lifecycleScope.launch {
                                PasswordPrefs.setPasswordType(Password.PIN)
                            }
                            // Navigation follows the launch call at once, without waiting for the
                            // write.
                            findNavController().navigate(Ids.followUpDestination, bundleOf("type" to "add"))
                        } else {
                            lifecycleScope.launch {
                                PasswordPrefs.setPasswordType(Password.PIN)
                                PasswordPrefs.setPasswordEnabled(true)
                                PasswordPrefs.setTempUnlocked(false)
                                PasswordPrefs.setActiveOption(PasswordPrefs.getPendingOption())
                            }
                            // false keeps returnDestination itself on the back stack.
                            findNavController().popBackStack(Ids.returnDestination, false)
                        }
                    }
                    "reset" -> {
                        // Same writes as the recovery-info branch, followed by a result for
                        // whoever listens for "requestKey" on the parent fragment manager.
                        lifecycleScope.launch {
                            PasswordPrefs.setPasswordType(Password.PIN)
                            PasswordPrefs.setPasswordEnabled(true)
                            PasswordPrefs.setTempUnlocked(false)
                            PasswordPrefs.setActiveOption(PasswordPrefs.getPendingOption())
                        }
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf("value" to "data"))
                    }

                    else -> {
                        // Any other type writes only the PIN type before posting the same result.
                        lifecycleScope.launch {
                            PasswordPrefs.setPasswordType(Password.PIN)
                        }
                        parentFragmentManager.setFragmentResult("requestKey", bundleOf("value" to "data"))
                    }
                }
            }

        }
    }

    /*
    *  根据容器宽度 设置按钮宽高保持1：1
    */
    private fun styleNumberKey(
        cardView: MaterialCardView,
        textView: MaterialTextView?,
        size: Int
    ) {
        // Makes each key a transparent square of the given size with a radius of half its side, so
        // it looks round. Text size is half the key in px converted to sp by dividing by density
        // times font scale: 180 px at density 3 and scale 1 gives 30 sp, which is 90 px.
        cardView.apply {
            setCardBackgroundColor(Color.TRANSPARENT)
            cardElevation = 0f
            updateLayoutParams { width = size; height = size }
            radius = size / 2f
            textView?.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                size.toFloat() / 2f / (this@AddPinFragment.resources.displayMetrics.density * this@AddPinFragment.resources.configuration.fontScale)
            )
            pressEffect(enabled = true)
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen drops partial digits and any pending mismatch job; a verified old PIN
        // stays verified, since isChangeMode is not restored.
        resetInput()
    }
}
