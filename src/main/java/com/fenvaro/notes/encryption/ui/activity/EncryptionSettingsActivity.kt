/*
 * Hosts the encryption settings screens in a navigation host, keeps the custom header title in
 * step with the current destination, and shows an optional bottom ad. onCreate sets the content
 * before it styles the bars, loads the ad and wires the listeners, because the insets view and the
 * nav host exist only after setContentView. Back presses and the header back button pop the
 * navigation stack first and finish the activity when nothing is left. A process-wide lifecycle
 * observer closes the screen whenever the app goes to the background, and onDestroy removes it
 * again.
 */
package com.fenvaro.notes.encryption.ui.activity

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
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

import account.AccountRepository
import ads.AdService
import databinding.EncryptionSettingsBinding
import modules.ModuleRegistry
import prefs.EncryptionStore
import res.Colors
import res.Ids
import res.Strings
import skin.SkinAware
import skin.ThemeHelper
import util.ColorUtil

class EncryptionSettingsActivity :
    AppCompatActivity(),
    SkinAware,
    View.OnClickListener {

    override val skinnable: Boolean = true

    /**
     * Holds the observer registered on the process lifecycle so that onDestroy can remove it. The
     * process lifecycle outlives this activity, so an observer left in place would keep
     * referencing it.
     */
    private var processObserver: DefaultLifecycleObserver? = null

    val binding: EncryptionSettingsBinding by lazy {
        EncryptionSettingsBinding.inflate(layoutInflater)
    }

    // 获取 NavController
    private fun getNavController(): NavController {
        // The cast throws if no fragment has this id, so this only works after setContentView has
        // added the nav host.
        val navHostFragment = supportFragmentManager
            .findFragmentById(Ids.encryptionNavHostFragment) as NavHostFragment
        return navHostFragment.navController
    }

    // 配置系统栏
    private fun configureSystemBars() {
        // enableEdgeToEdge lets content draw under the bars, so the root view is padded by the bar
        // insets. The insets are returned unconsumed so child views still receive them.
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

        window.statusBarColor = ColorUtil.getColor(this, Colors.encryptionSettingsBarColor)
        window.navigationBarColor = ColorUtil.getColor(this, Colors.encryptionSettingsBarColor)

        // Only "default" and "night" change the bar icon appearance. Any other theme name keeps
        // the current icons and just gets the colors above.
        when (ThemeHelper.currentTheme()) {
            "default" -> {
                // On API 30 and up the first argument is the value and the second the mask, so
                // passing the same flag twice turns that flag on.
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
                    // Assigns the whole flag set rather than adding to it, which gives dark icons
                    // on both bars.
                    window.decorView.systemUiVisibility =
                        (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
                }
            }

            "night" -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.insetsController?.apply {
                        // A value of 0 under a mask of both light flags turns both off, which
                        // gives light icons on dark bars.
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

                    // The light navigation bar flag exists from API 26 on, so it is only cleared
                    // there.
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
        // 应用进入后台时关闭此页面
        ProcessLifecycleOwner.get().lifecycle.addObserver(object :
            DefaultLifecycleObserver {
            // The process lifecycle stops when no activity of the app is visible, so leaving the
            // app closes this screen instead of returning to it later.
            override fun onStop(owner: LifecycleOwner) {
                finish()
            }
        }.also { processObserver = it })

        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // popBackStack returns false when only the start destination is left, and back
                    // then leaves the activity.
                    if (!getNavController().popBackStack()) finish()
                }
            }
        )

        binding.back.setOnClickListener(this)

        // Picks the header title for each destination. Both credential editing destinations read
        // the "type" argument: "add" and "change" each set their own title, and any other or
        // missing value keeps the previous title.
        getNavController().addOnDestinationChangedListener { _, destination, argument ->
            val id = destination.id
            if (id == Ids.settingsHomeDestination) {
                setTitle(Strings.settingsHomeTitle)
            } else if (id == Ids.settingsDetailDestination) {
                setTitle(Strings.settingsDetailTitle)
            } else if (id == Ids.editCredentialDestination || id == Ids.editCredentialAltDestination) {
                val type = argument?.getString("type")
                if (type == "add") {
                    setTitle(Strings.addCredentialTitle)
                } else if (type == "change") {
                    setTitle(Strings.changeCredentialTitle)
                }
            }
        }
    }

    // 获取并加载广告
    private fun showBottomAd() {
        // The ad module is optional. When ModuleRegistry has no AdService, the null result skips
        // loading.
        val adService = ModuleRegistry.get(AdService::class.java)
        adService?.loadBottomAd(this, binding.adBottomLayout, binding.adBottomEmptyLayout)
    }

    override fun applySystemBars() {
        configureSystemBars()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ModuleRegistry.get(AdService::class.java)?.onConfigurationChanged(this, newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EncryptionStore.init(this)
        AccountRepository.init(this)
        enableEdgeToEdge()
        setContentView(binding.root)

        configureSystemBars()
        showBottomAd()
        setupListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the process observer so it no longer refers to this activity once it is
        // destroyed.
        processObserver?.let { ProcessLifecycleOwner.get().lifecycle.removeObserver(it) }
        processObserver = null
        ModuleRegistry.get(AdService::class.java)?.destroyBottomAd(this, binding.adBottomLayout)
    }

    override fun onClick(v: View?) {
        // The header back button goes through the dispatcher so that it behaves exactly like
        // system back.
        if (v?.id == Ids.back) onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Mirrors every title change, including those from the destination listener, into the custom
     * header text.
     */
    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        binding.titleText.text = title
    }
}
