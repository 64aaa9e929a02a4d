/*
 * Runs a screen where the user asks for a four-digit code by email and then submits it for
 * checking. On success, the screen navigates to an update or reset destination. onViewCreated
 * calls setupViews and then setupListeners, and both work on the lazily inflated binding that
 * onCreateView returns. One string extra in the activity's intent picks both the title and button
 * texts and the navigation action used after a successful check. Code requests and code checks run
 * on Dispatchers.IO inside lifecycleScope. The input, submit button and resend countdown are
 * disabled around each check and re-enabled in the button's completion listener.
 */
package com.fenvaro.notes.encryption.ui.fragment.email

import account.AccountRepository
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.transition.TransitionManager
import anim.animateFeedback
import com.fenvaro.notes.encryption.R
import com.fenvaro.notes.encryption.databinding.SendVerifyEmailBinding
import com.fenvaro.tools.btnloader.LoadingButton
import dialogs.VerifyCodeDialog
import helper.showDialogFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import skin.SkinHelper
import skin.Skinnable
import theme.SkinManager

class SendVerifyEmailFragment : Fragment(), Skinnable, View.OnClickListener {
    override val skinnable: Boolean = true
    /**
     * Created on first access from layoutInflater, so every later use of binding in this fragment
     * object, including onCreateView, reaches that same inflated instance.
     */
    private val binding by lazy { SendVerifyEmailBinding.inflate(layoutInflater) }
    /**
     * Registered in setupListeners and unregistered in onDestroyView, so each created view
     * registers it once and removes it once.
     */
    private val skinObserver: SkinManager.Observer = object : SkinManager.Observer {
    }

    private fun setupListeners() {
        binding.verifyButton.setOnClickListener(this)
        binding.feedbackTv.setOnClickListener(this)
        SkinManager.register(skinObserver)
        binding.verifyEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The confirm button is only enabled once the 4-digit code is complete
                if (s.toString().length != 4) {
                    binding.verifyButton.run {
                        setBackgroundColor(Color.parseColor("#999999"))
                        isEnabled = false
                    }
                } else {
                    binding.verifyButton.run {
                        setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.accent))
                        isEnabled = true
                    }
                }
            }
        })
        // Called after onClick hands a result to complete(). Navigation happens only on success
        // and only for the two known page types. The input and countdown are reset and re-enabled
        // either way, so a failed check can be retried.
        binding.verifyButton.setOnStatusChangedListener(object :
            LoadingButton.OnStatusChangedListener {
            override fun onCompleted(isSucceed: Boolean) {
                super.onCompleted(isSucceed)
                if (isSucceed) {
                    val pageType = requireActivity().intent.getStringExtra("intent_key_page_type")
                    if (pageType == "page_type_update_email") {
                        val bundle = bundleOf("type" to "update")
                        findNavController().navigate(R.id.action_to_update, bundle)
                    } else if (pageType == "page_type_reset_password") {
                        val bundle = bundleOf("type" to "reset")
                        findNavController().navigate(R.id.action_to_reset, bundle)
                    }
                }
                binding.verifyEt.setText("")
                binding.verifyEt.isEnabled = true
                binding.countdownTv.isEnabled = true
                // The countdown shows its normal text only when it is not counting. The accent
                // color is restored only in that case, and a running countdown keeps the grey its
                // tick listener sets.
                if(binding.countdownTv.getText().toString() == this@SendVerifyEmailFragment.getString(
                        R.string.resend_countdown
                    )) binding.countdownTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.accent))
            }
        })
    }

    private fun setupViews() {
        val pageType = requireActivity().intent.getStringExtra("intent_key_page_type")
        if (pageType == "page_type_update_email") {
            binding.titleTv.setText(getString(R.string.update_email_title))
            binding.verifyButton.setText(getString(R.string.update_email_button))
        } else if (pageType == "page_type_reset_password") {
            binding.titleTv.setText(getString(R.string.reset_password_title))
            binding.verifyButton.setText(getString(R.string.reset_password_button))
        }

        // Caps input at the same 4 characters the text watcher needs before enabling the submit
        // button.
        binding.verifyEt.apply {
            setMaxLength(4)
            setShowCursor(false)
        }
        binding.verifyButton.run {
            // Converts 2 dp to pixels with the system display metrics; for example, a density of
            // 3.0 gives a 6 px loading stroke.
            loadingDrawable.setStrokeWidth(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    2f, Resources.getSystem().displayMetrics
                )
            )
            setShrinkShape(0)
            // Starts disabled to match what the text watcher would set for the empty input.
            setBackgroundColor(Color.parseColor("#999999"))
            isEnabled = false
        }
        // Sets up the resend label with a normal text and a counting text, a unit of seconds, and
        // color listeners: grey while counting, accent when finished.
        binding.countdownTv.apply {
            setNormalText(getString(R.string.resend_countdown))
                .setCountDownText(getString(R.string.code_sent_hint))
                .setCloseKeepCountDown(true)
                .setCountDownClickable(false)
                .setShowFormatTime(false)
                .setIntervalUnit(TimeUnit.SECONDS)
                .setOnCountDownStartListener {
                    binding.countdownTv.setTextColor(
                        "#A3A6AB".toColorInt()
                    )
                }
                .setOnCountDownTickListener { millisUntilFinished ->
                    binding.countdownTv.setTextColor(
                        "#A3A6AB".toColorInt()
                    )
                }
                .setOnCountDownFinishListener() {
                    binding.countdownTv.setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.accent
                        )
                    )
                }
                .setOnClickListener {
                    // A tap opens a dialog, and confirming it sends the code request; the
                    // countdown starts only after the request succeeds.
                    showDialogFragment(VerifyCodeDialog(), this@SendVerifyEmailFragment) { dialog ->
                        dialog.setOnConfirmListener {
                            lifecycleScope.launch {
                                val email = AccountRepository.getEmail()
                                // With no stored email, the dialog closes and no request is made.
                                if (email == null) {
                                    dialog.close()
                                    return@launch
                                }
                                val result = withContext(Dispatchers.IO) {
                                    AccountRepository.requestCode(email)
                                }
                                // A null result is reported as a network error. The dialog stays
                                // open with its loading stopped, so the user can confirm again.
                                if (result == null) {
                                    dialog.stopLoading()
                                    Toast.makeText(
                                        requireContext(),
                                        R.string.network_error,
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return@launch
                                }
                                if (result.code() != 200) {
                                    dialog.stopLoading()
                                    val msg = try {
                                        // An empty or non-JSON error body, or one with no message
                                        // field, makes JSONObject throw, and the toast then shows
                                        // "Unknown error".
                                        JSONObject(result.errorBody()?.string() ?: "").getString("message")
                                    } catch (e: Exception) {
                                        "Unknown error"
                                    }
                                    Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                                    return@launch
                                }
                                // On success the dialog closes. After a 500 ms pause the 60-second
                                // countdown starts and the tip text is revealed.
                                dialog.close()
                                delay(500L)
                                binding.countdownTv.startCountDown(60L)
                                // Clones the layout's current constraints and changes only the
                                // tip's visibility. beginDelayedTransition must be called before
                                // applyTo so the change animates.
                                val set = ConstraintSet()
                                val layout = binding.contentLayout
                                set.clone(layout)
                                binding.verifyEmailTipTv.text =
                                    getString(R.string.code_sent_message, email)
                                set.setVisibility(R.id.verify_email_tip, ConstraintSet.VISIBLE)
                                TransitionManager.beginDelayedTransition(layout)
                                set.applyTo(layout)
                            }
                        }
                    }
                }
        }
        binding.verifyEmailTipTv.apply {
            // Hidden at first; only a successful code request makes it visible.
            visibility = View.GONE
        }
        binding.feedbackTv.apply {
            // The OR keeps any existing paint flags while adding the underline.
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        binding.feedbackTv.animateFeedback()
        // Applies the current skin once, because skinObserver alone does not restyle the first
        // view.
        applySkin()
    }

    /**
     * First tries a mailto ACTION_SENDTO intent. If no activity handles it, the user sees a toast
     * and then a chooser for an ACTION_SEND intent typed message/rfc822, with the recipient in
     * EXTRA_EMAIL.
     */
    fun sendEmail() {
        val email = "feedback@notes.example"
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:$email")
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Toast.makeText(
                requireContext(),
                R.string.email_app_not_found,
                Toast.LENGTH_SHORT
            ).show()
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "message/rfc822"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            }
            startActivity(Intent.createChooser(intent, getString(R.string.send_email_chooser)))
        }
    }

    /**
     * Only "default" and "night" change the code input's colors; any other skin value leaves the
     * current colors as they are.
     */
    fun applySkin(skin: String = SkinHelper.current()) {
        if (skin == "default") {
            binding.verifyEt.run {
                setTextColor(Color.BLACK)
                setBlockColor(Color.parseColor("#F2F2F2"))
                setBorderColor(Color.parseColor("#F2F2F2"))
            }
        } else if (skin == "night") {
            binding.verifyEt.run {
                setTextColor(Color.WHITE)
                setBlockColor(Color.parseColor("#3E3E3E"))
                setBorderColor(Color.parseColor("#3E3E3E"))
            }
        }
    }

    /**
     * Reapplies the skin that SkinHelper reports now, using the default argument of applySkin.
     */
    override fun onSkinChanged() {
        applySkin()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // The button, countdown and input are disabled before the request starts, so the code
            // can't be edited and no new code can be requested during the check.
            R.id.btn_verify -> {
                binding.verifyButton.run {
                    isEnabled = false
                }
                binding.countdownTv.isEnabled = false
                binding.countdownTv.setTextColor("#A3A6AB".toColorInt())
                binding.verifyEt.isEnabled = false
                binding.verifyButton.start()
                lifecycleScope.launch {
                    // With no stored email the check is skipped. complete(false) still runs the
                    // completion listener, which re-enables the controls, but no toast is shown.
                    val email = AccountRepository.getEmail() ?: run { binding.verifyButton.complete(false); return@launch }
                    val code = binding.verifyEt.text.toString()
                    val ok = withContext(Dispatchers.IO) {
                        AccountRepository.checkCode(email, code)
                    }
                    // The wait starts after checkCode returns, so the loading state lasts at least
                    // 1.5 seconds plus the check time.
                    delay(1500L)
                    // Hands the result to the onCompleted listener from setupListeners, which
                    // navigates or resets the screen.
                    binding.verifyButton.complete(ok)
                    if (!ok) {
                        Toast.makeText(requireContext(), R.string.verify_failed, Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            R.id.tv_feedback -> {
                sendEmail()
            }

            else -> {}
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Returns the root of the lazily created binding rather than inflating from the given
        // inflater and container.
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in setupListeners, which runs once for each created view.
        SkinManager.unregister(skinObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are configured first, including the disabled starting state of the button, and the
        // listeners are attached afterwards.
        setupViews()
        setupListeners()
    }
}
