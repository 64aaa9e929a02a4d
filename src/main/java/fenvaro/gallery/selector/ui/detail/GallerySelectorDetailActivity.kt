/*
 * Hosts a media detail fragment and turns view-model state into system bar visibility. On creation
 * it first works around an API 26 fixed-orientation problem for translucent windows by reading the
 * theme through reflection. It then finds or creates the fragment and sends back presses through
 * the shared-element exit, so finishAfterTransition can return the fragment's current item and
 * type filters to the caller. System bars follow GallerySelectorViewModel.state, and only while
 * the activity is at least started.
 */
package fenvaro.gallery.selector.ui.detail

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle

import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import kotlinx.coroutines.launch

import res.R

import java.lang.reflect.Field
import java.lang.reflect.Method

internal class GallerySelectorDetailActivity :
    AppCompatActivity() {

    private val viewModel by viewModels<GallerySelectorViewModel>()
    private lateinit var windowInsetsController: WindowInsetsControllerCompat
    /**
     * Stays null when the container holds no fragment and the intent has no extras; then
     * finishAfterTransition sets no result.
     */
    var gallerySelectorDetailFragment: MediaDetailFragment? = null

    // Resets the requested orientation stored in the private ActivityInfo field.
    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    private fun unlockOrientation() {
        try {
            val activityInfoField: Field =
                Activity::class.java.getDeclaredField("mActivityInfo")
            activityInfoField.isAccessible = true
            // The ActivityInfo is changed in place, so nothing has to be written back to the
            // field.
            val activityInfo = activityInfoField[this] as ActivityInfo
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            activityInfoField.isAccessible = false
        } catch (throwable: Exception) {
            // Any reflection failure is only logged, and the activity keeps its requested
            // orientation.
            throwable.printStackTrace()
        }
    }

    // Asks the hidden ActivityInfo.isTranslucentOrFloating whether this window's theme is translucent or floating.
    @SuppressLint("DiscouragedPrivateApi", "PrivateApi")
    private fun isWindowTranslucent(): Boolean {
        var result = false
        try {
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val windowField = styleableClass.getField("Window")
            val obtainStyledAttributes: TypedArray =
                obtainStyledAttributes(windowField[null] as IntArray)
            try {
                val isTranslucentOrFloatingMethod: Method = ActivityInfo::class.java.getMethod(
                    "isTranslucentOrFloating",
                    TypedArray::class.java
                )
                isTranslucentOrFloatingMethod.isAccessible = true
                // The hidden method is static, so it is invoked with a null receiver and its boxed
                // result is cast to Boolean.
                result = isTranslucentOrFloatingMethod.invoke(null, obtainStyledAttributes) as Boolean
                isTranslucentOrFloatingMethod.isAccessible = false
            } finally {
                // Recycled in finally, so the TypedArray is released even when the method lookup
                // or call throws.
                obtainStyledAttributes.recycle()
            }
        } catch (throwable: Exception) {
            throwable.printStackTrace()
        }
        // Stays false when any step fails, which makes onCreate skip the orientation reset.
        return result
    }

    override fun finishAfterTransition() {
        // Without a fragment no result is set, so the caller gets the default RESULT_CANCELED.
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
            // Runs before super.onCreate, so the changed ActivityInfo is already in place when the
            // base class runs.
            unlockOrientation()
        }
        super.onCreate(savedInstanceState)
        windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        setContentView(R.layout.activity_gallery_selector_detail)
        // After recreation the restored fragment is already in the container; looking it up first
        // avoids creating a second one.
        if (gallerySelectorDetailFragment == null) {
            gallerySelectorDetailFragment =
                supportFragmentManager.findFragmentById(R.id.selector_fragment_container) as? MediaDetailFragment
        }
        if (gallerySelectorDetailFragment == null) {
            intent.extras?.let { extras ->
                gallerySelectorDetailFragment = MediaDetailFragment.newInstance(extras)
            }
        }
        gallerySelectorDetailFragment?.let {
            // A fragment found in the container is already added, so only a newly created one is
            // committed.
            if (!it.isAdded) {
                supportFragmentManager.beginTransaction().replace(R.id.selector_fragment_container, it).commit()
            }
        }
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Goes through the exit transition and so through the finishAfterTransition
                // override, which sets the result.
                supportFinishAfterTransition()
            }
        })
        lifecycleScope.launch {
            // Collection stops when the activity stops and resumes on start; the StateFlow then
            // re-delivers its latest value, which reapplies the bar state.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect {
                    // Initial leaves the bars unchanged.
                    when (it) {
                        is WindowBarsState.Show -> windowInsetsController.show(WindowInsetsCompat.Type.systemBars())
                        is WindowBarsState.Hide -> windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
                        else -> {}
                    }
                }
            }
        }
    }
}
