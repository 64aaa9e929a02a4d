/*
 * Shows a navigation-hosted email verification flow, with an optional bottom ad. The header title
 * is chosen from a page type passed in the starting intent. The two companion helpers start the
 * activity with the page type extra that setupTitle reads. onCreate sets the content before it
 * configures the bars, the title, the ad and the listeners, since the insets view and the nav host
 * exist only after that call. Back presses pop the navigation stack first and close the activity
 * when nothing is left to pop.
 */
package com.fenvaro.notes.encryption.ui.activity

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import account.AccountRepository
import ads.AdService
import databinding.SendVerifyEmailBinding
import modules.ModuleRegistry
import prefs.EncryptionStore
import res.Colors
import res.Ids
import res.Strings
import skin.SkinAware
import skin.ThemeHelper
import util.ColorUtil

class SendVerifyEmailActivity :
    AppCompatActivity(),
    SkinAware,
    View.OnClickListener {

    override val skinnable: Boolean = true

    val binding: SendVerifyEmailBinding by lazy {
        SendVerifyEmailBinding.inflate(layoutInflater)
    }

    // 获取 NavController
    private fun getNavController(): NavController {
        // The cast fails when the nav host is missing, so this is only usable after
        // setContentView.
        val navHostFragment = supportFragmentManager
            .findFragmentById(Ids.sendVerifyEmailNavHostFragment) as NavHostFragment
        return navHostFragment.navController
    }

    // 配置系统栏
    private fun configureSystemBars() {
        // Pads the root view by the system bar insets that edge-to-edge drawing would otherwise
        // cover. It returns the insets unconsumed so child views still get them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(Ids.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }

        window.statusBarColor = ColorUtil.getColor(this, Colors.sendVerifyEmailBarColor)
        window.navigationBarColor = ColorUtil.getColor(this, Colors.sendVerifyEmailBarColor)

        // Themes other than "default" and "night" keep the current icon appearance and only get
        // the bar colors.
        when (ThemeHelper.currentTheme()) {
            "default" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.apply {
                        setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
                        )
                        setSystemBarsAppearance(
                            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS,
                            WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        )
                    }
                } else {
                    // Replaces the whole visibility flag set with one that gives dark status and
                    // navigation icons.
                    window.decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                }
            }

            "night" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.apply {
                        // A value of 0 under the mask of both light flags clears them both, so the
                        // icons turn light.
                        setSystemBarsAppearance(
                            0,
                            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS or
                                    WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS
                        )
                    }
                } else {
                    window.decorView.systemUiVisibility =
                        window.decorView.systemUiVisibility and
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

                    // The light navigation bar flag exists from API 26 on, so older versions skip
                    // clearing it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        window.decorView.systemUiVisibility =
                            window.decorView.systemUiVisibility and
                                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    }
                }
            }
        }
    }

    private fun setupListeners() {
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // popBackStack returns false once only the start destination remains, and back
                    // then finishes the activity.
                    if (!getNavController().popBackStack()) finish()
                }
            }
        )

        binding.back.setOnClickListener(this)
    }

    private fun setupTitle() {
        // The page type extra picks the title. A missing or unknown value leaves titleText
        // unchanged.
        val pageType = intent.getStringExtra("intent_key_page_type")
        when (pageType) {
            "page_type_update_email" -> {
                binding.titleText.text = getString(Strings.updateEmailTitle)
            }

            "page_type_reset_password" -> {
                binding.titleText.text = getString(Strings.resetPasswordTitle)
            }
        }

        // 获取并加载广告
        val adService = ModuleRegistry.get(AdService::class.java)
        // Ad loading runs as part of setupTitle. Without a registered AdService, the null result
        // skips it.
        adService?.loadBottomAd(this, binding.adBottomLayout, binding.adBottomEmptyLayout)
    }

    override fun applySystemBars() {
        configureSystemBars()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the configuration changes this activity handles itself on to the ad module, if
        // one is registered.
        ModuleRegistry.get(AdService::class.java)?.onConfigurationChanged(this, newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EncryptionStore.init(this)
        AccountRepository.init(this)
        enableEdgeToEdge()
        setContentView(binding.root)

        configureSystemBars()
        setupTitle()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the bottom ad tied to this activity's ad layout when an ad module is present.
        ModuleRegistry.get(AdService::class.java)?.destroyBottomAd(this, binding.adBottomLayout)
    }

    override fun onClick(v: View?) {
        // The header back button reuses the dispatcher so that it follows the same pop-then-finish
        // path as system back.
        if (v?.id == Ids.back) onBackPressedDispatcher.onBackPressed()
    }

    companion object {

        /**
         * Starts the flow titled for password reset. The extra key and value must match the
         * strings setupTitle compares against.
         */
        fun startResetPassword(context: Context) {
            val intent = Intent(context, SendVerifyEmailActivity::class.java)
            intent.putExtra("intent_key_page_type", "page_type_reset_password")
            context.startActivity(intent)
        }

        /**
         * Starts the flow titled for updating the email address, using the same extra key as the
         * reset helper.
         */
        fun startUpdateEmail(context: Context) {
            val intent = Intent(context, SendVerifyEmailActivity::class.java)
            intent.putExtra("intent_key_page_type", "page_type_update_email")
            context.startActivity(intent)
        }
    }
}
