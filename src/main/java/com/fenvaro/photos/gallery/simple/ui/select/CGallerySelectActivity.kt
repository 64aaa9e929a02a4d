/*
 * Hosts the media selection screen, either for in-app selection or for an ACTION_PICK request.
 * onCreate settles and stores the dark-mode flag and applies the theme and system bars before the
 * base onCreate. It then applies the current index and, on first creation, adds a SelectFragment
 * built from a copy of the intent extras, adjusted for pick requests. Finishing or cancelling a
 * selection is reported through SelectUtils together with the nested select bundle.
 */
package com.fenvaro.photos.gallery.simple.ui.select

import res.R
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import fenvaro.gallery.data.structure.bean.MediaItem
import helper.GalleryPreferences
import base.BaseGalleryActivity
import event.SharedResultEvent
import org.greenrobot.eventbus.EventBus
import selection.SelectFragment
import settings.GallerySettings
import utils.SelectUtils
import utils.ActivityUtils

class CGallerySelectActivity  : BaseGalleryActivity() {
    /**
     * Nested bundle from the "args-select-bundle" extra, or null when absent; it is handed to
     * SelectUtils unchanged on finish and on cancel.
     */
    private var selectBundle: Bundle? = null

    override fun onSelectFinished() {
        super.onSelectFinished()
        SelectUtils.notifySelectFinished(this, selectBundle)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)

            val result: MediaItem? = data.getParcelableExtra("key-result-shared")
            val from: String? = data.getStringExtra("args-from-fragment")
            result?.let {
                EventBus.getDefault().post(SharedResultEvent(it, from))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val intent = Intent()
        // The canceled result is set before the base back handling runs, and the cancel notice is
        // sent after it.
        setResult(RESULT_CANCELED, intent)
        super.onBackPressed()
        SelectUtils.notifySelectCanceled(this, selectBundle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // With extras present, a missing "args-dark-theme" key reads as false, so light mode is
        // chosen and then stored.
        val isDarkMode = if (intent.extras != null) {
            intent.extras!!.getBoolean(
                "args-dark-theme"
            )
        } else {
            GalleryPreferences.getInstance(this).isDarkMode()
        }
        GalleryPreferences.getInstance(this).setDarkMode(isDarkMode)

        setTheme(if (isDarkMode) R.style.SelectTheme_Dark else R.style.SelectTheme_Light)
        ActivityUtils.initSystemBar(
            this,
            isDarkMode
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_select)

        val currentIndex = GallerySettings.getInstance(this).currentIndex()
        applyIndex(currentIndex)

        val action: String? = intent.action
        selectBundle =
            intent.extras?.getBundle("args-select-bundle")
        val bundle =
            if (intent.extras != null) Bundle(intent.extras) else Bundle()
        if (action != null && TextUtils.equals(
                Intent.ACTION_PICK,
                intent.action
            )
        ) {
            bundle.putInt(
                "args-media-type", when (intent.type) {
                    "image/*" -> 2
                    "video/*" -> 4
                    else -> 1
                }
            )
            // Rewriting the flag turns an absent key into an explicit false.
            bundle.putBoolean(
                "args-filter-out-gif",
                bundle.getBoolean("args-filter-out-gif")
            )
            // 完成后自动关闭界面
            bundle.putBoolean("args-finish-activity", true)

            // Multiple selection caps the count at 10, otherwise at 1.
            if (intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                bundle.putInt("args-max-select-count", 10)
            } else {
                bundle.putInt("args-max-select-count", 1)
            }
        }

        if (savedInstanceState == null) {
            ActivityUtils.showFragment(
                this,
                SelectFragment.newInstance(bundle),
                R.id.select_fragment_container,
                SelectFragment::class.java.simpleName,
                addToBackStack = false,
                animateFragment = false
            )
        }

        afterCreate()
    }
}
