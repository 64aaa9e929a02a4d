package fenvaro.gallery.ui.base.detail

import android.os.Bundle
import detailbase.BaseDetailActivity
import gallery.inject.GalleryDetailActivityInjector
import hd.camera.sticker.filter.R

/**
 * The gallery's detail screen: pages through the items the opening screen put in
 * DetailDataHolder, starting at its position; the extras go to the pager as its arguments.
 */
class GalleryDetailActivity : BaseDetailActivity() {
    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as GalleryDetailActivityInjector).injectGalleryDetailActivity(this)
        }
    }

    override fun createDetailFragment(extras: Bundle?): DetailPagerFragment =
        MediaDetailFragment.newInstance(extras)

    override fun applyTheme(isDarkMode: Boolean) {
        setTheme(if (isDarkMode) R.style.CameraDetailTheme_Dark else R.style.CameraDetailTheme_Light)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachDetailFragment()
    }
}
