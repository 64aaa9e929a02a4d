/*
 * Hosts a ChildrenFragment built from the launching intent's extras and passes results on to it.
 * onCreate applies the stored light or dark theme, inflates the container and puts the fragment in
 * it. onActivityResult forwards results to that same fragment. onActivityReenter turns a returning
 * shared-element result into a SharedResultEvent on the default EventBus.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import res.R
import android.content.Intent
import android.os.Bundle
import fenvaro.gallery.data.structure.bean.MediaItem
import helper.GalleryPreferences
import base.BaseGalleryActivity
import event.SharedResultEvent
import org.greenrobot.eventbus.EventBus
import utils.ActivityUtils

class CutoutAlbumChildrenActivity : BaseGalleryActivity() {
    private lateinit var childrenFragment: ChildrenFragment

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            // The class loader has to be set before the parcelable extra is read, so that
            // MediaItem can be unmarshalled from the returned Intent.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)

            val result: MediaItem? = data.getParcelableExtra("key-result-shared")
            val from: String? = data.getStringExtra("args-from-fragment")
            result?.let {
                EventBus.getDefault().post(SharedResultEvent(it, from))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Relies on childrenFragment having been set in onCreate, which happens only when the
        // intent carries extras.
        childrenFragment.onActivityResult(requestCode, resultCode, data)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        val isDarkMode = GalleryPreferences.getInstance(this).isDarkMode()
        setTheme(if (isDarkMode) R.style.ChildrenTheme_Dark else R.style.ChildrenTheme_Light)
        setContentView(R.layout.activity_cutout_album_children)
        ActivityUtils.initSystemBar(this, isDarkMode)

        intent.extras?.let {
            childrenFragment = ChildrenFragment.newInstance(it)
            supportFragmentManager.beginTransaction().replace(R.id.children_fragment_container, childrenFragment).commit()
        }

    }

}
