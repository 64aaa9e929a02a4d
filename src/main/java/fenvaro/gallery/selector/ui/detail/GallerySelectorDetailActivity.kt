package fenvaro.gallery.selector.ui.detail

import W.F0_2
import W.h1_2
import W.r0_2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.L_2
import androidx.lifecycle.o_2
import androidx.lifecycle.w_2

import b.G_2

import bi.g_2

import java.lang.reflect.Field
import java.lang.reflect.Method

internal class GallerySelectorDetailActivity :
    androidx.appcompat.app.d_2() {

    private val viewModel by viewModels<GallerySelectorViewModel>()
    private lateinit var windowInsetsController: h1_2
    var gallerySelectorDetailFragment: MediaDetailFragment? = null

    // Resets the requested orientation stored in the private ActivityInfo field.
    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    private fun unlockOrientation() {
        try {
            val activityInfoField: Field =
                Activity::class.java.getDeclaredField("mActivityInfo")
            activityInfoField.isAccessible = true
            // Only the requested orientation changes; any reflection failure is logged and leaves
            // the orientation as declared.
            val activityInfo = activityInfoField[this] as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activityInfoField.isAccessible = false
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
    }

    // Asks the hidden ActivityInfo.isTranslucentOrFloating whether this window's theme is translucent or floating.
    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    private fun isWindowTranslucent(): Boolean {
        // Stays false if any reflective step fails, so the orientation workaround is then skipped.
        var result = false
        try {
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val windowField = styleableClass.getField("Window")
            val obtainStyledAttributes: TypedArray =
                obtainStyledAttributes(windowField[null] as IntArray)

            val isTranslucentOrFloatingMethod: Method = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            isTranslucentOrFloatingMethod.isAccessible = true
            result = isTranslucentOrFloatingMethod.invoke(null, obtainStyledAttributes) as Boolean
            isTranslucentOrFloatingMethod.isAccessible = false
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
        return result
    }

    override fun finishAfterTransition() {
        // With no fragment no result is set, so the caller gets the default cancelled result.
        gallerySelectorDetailFragment?.let {
            val intent = Intent().apply {
                putExtra(
                    "shared_media_item",
                    it.currentItem
                )
                putExtra(
                    "type_filters",
                    it.typeFilters
                )
            }
            setResult(
                RESULT_OK, intent
            )
        }
        super.finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On Android API 26, a translucent or floating activity with a fixed orientation
        // can crash, so the requested orientation is reset to unspecified in this case.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
            unlockOrientation()
        }
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the window and decor view exist for the insets controller.
        windowInsetsController = r0_2.a(window, window.decorView)
        windowInsetsController.e(2)

        setContentView(Pe.f_2.b)
        // If the launch intent has no extras, no fragment is created and nothing is added to the
        // layout.
        if (gallerySelectorDetailFragment == null) {
            intent.extras?.let { extras ->
                gallerySelectorDetailFragment = MediaDetailFragment.fromExtras(extras)
            }
        }
        gallerySelectorDetailFragment?.let {
            supportFragmentManager.s().q(Pe.e_2.v, it).h()
        }
        // Back goes through the transition finish so the override above sets the result first.
        onBackPressedDispatcher.i(object : G_2(true) {
            override fun d() {
                supportFinishAfterTransition()
            }
        })
        g_2.d(w_2.a(this@GallerySelectorDetailActivity)) {
            // Collection stops below STARTED and restarts on return, so bar changes apply only
            // while visible.
            L_2.b(this@GallerySelectorDetailActivity, o_2.b_2.STARTED) {
                viewModel.state.collect {
                    // A state acts only when its visible flag is true; Initial and a false flag
                    // leave the bars unchanged.
                    when (it) {
                        is WindowBarsState.Show -> if (it.visible) windowInsetsController.a(F0_2.n_2.g())
                        is WindowBarsState.Hide -> if (it.visible) windowInsetsController.f(F0_2.n_2.g())
                        else -> {}
                    }
                }
            }
        }
    }
}
