/*
 * Hosts the time-grouped selection screen in a SelectWithTimeFragment built from the intent
 * extras. onCreate stores the dark-mode flag from the intent and applies the theme and system bars
 * before the base onCreate, then shows the fragment. onActivityReenter posts a returned shared
 * MediaItem as a SharedResultEvent.
 */
package com.fenvaro.photos.gallery.simple.ui.select

import res.R
import android.content.Intent
import android.os.Bundle
import fenvaro.gallery.data.structure.bean.MediaItem
import selection.SelectWithTimeFragment
import helper.GalleryPreferences
import base.BaseGalleryActivity
import event.SharedResultEvent
import org.greenrobot.eventbus.EventBus
import utils.ActivityUtils

class CGallerySelectWithTimeActivity : BaseGalleryActivity() {

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // Set before reading the extra so that MediaItem can be unmarshalled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)

            val result: MediaItem? = data.getParcelableExtra("key-result-shared")
            val from: String? = data.getStringExtra("args-from-fragment")
            result?.let {
                EventBus.getDefault().post(SharedResultEvent(it, from))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val bundle = intent.extras ?: Bundle()
        // The stored preference is always overwritten, so an intent without "args-dark-theme" sets
        // light mode; the value is then read back for the theme.
        GalleryPreferences.getInstance(this).setDarkMode(bundle.getBoolean("args-dark-theme"))
        val isDarkMode = GalleryPreferences.getInstance(this).isDarkMode()
        setTheme(if (isDarkMode) R.style.SelectWithTimeTheme_Dark else R.style.SelectWithTimeTheme_Light)
        ActivityUtils.initSystemBar(
            this,
            isDarkMode
        )

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_select)

        // Runs on first creation only; on recreation the restored fragment is kept.
        if (savedInstanceState == null) ActivityUtils.showFragment(
            this,
            SelectWithTimeFragment.newInstance(bundle),
            R.id.select_fragment_container,
            SelectWithTimeFragment::class.java.simpleName,
            addToBackStack = false,
            animateFragment = false
        )

        afterCreate()
    }
}
