/*
 * Detail pager for choosing media, built on BaseDetailActivity. It supplies a SelectDetailFragment
 * capped by the requested selection count and picks its theme. On creation it attaches that
 * fragment and applies an album index that GallerySettings keeps across recreation.
 */
package com.fenvaro.photos.gallery.simple.ui.detail

import res.R
import android.os.Bundle
import detailbase.BaseDetailActivity
import select.SelectDetailActivityInjector
import fenvaro.gallery.ui.base.detail.DetailPagerFragment
import settings.GallerySettings
import utils.ActivityUtils

class SelectDetailActivity : BaseDetailActivity() {
    override fun inject() {
        // The flag makes injection run at most once per instance.
        if (!injected) {
            injected = true
            (generatedComponent() as SelectDetailActivityInjector).injectSelectDetailActivity(this)
        }
    }

    override fun createDetailFragment(extras: Bundle?): DetailPagerFragment = SelectDetailFragment.newInstance(
        extras?.getInt("args-max-select-count", 9) ?: 9
    )

    override fun useDarkTheme() = true

    override fun applyTheme(isDarkMode: Boolean) {
        setTheme(if (isDarkMode) R.style.SelectDetailTheme_Dark else R.style.SelectDetailTheme_Light)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            attachDetailFragment()
        }
        ActivityUtils.initSystemBar(this, useDarkTheme())
        // First creation copies the current index into the saved slot, and after recreation only
        // the saved slot is read.
        val currentAlbumIndex =
            if (savedInstanceState == null) {
                val spClass = GallerySettings.getInstance(this)
                val currentAlbumIndex = spClass.currentIndex()
                spClass.saveIndex(currentAlbumIndex)
                currentAlbumIndex
            } else {
                GallerySettings.getInstance(this).savedIndex()
            }
        applyIndex(currentAlbumIndex)
    }
}
