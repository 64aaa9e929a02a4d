/*
 * A pager screen whose title bar names the item shown. setupViews finds the top bar, bottom layout
 * and title, and the overrides then return them as the transition container and optional layout.
 * Video mode is asked of the current item on each call, and both drag dismissal and dismissal are
 * allowed.
 */
package fenvaro.gallery.ui.base.detail

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import gallery.inject.DetailFragmentInjector
import hd.camera.sticker.filter.R

/**
 * The detail pager as a screen: BaseDetailFragment's pages for the items in DetailDataHolder,
 * under a title bar that names the item shown. A tap toggles full screen, a drag down closes it.
 */
open class DetailPagerFragment : BaseDetailFragment() {
    /**
     * Set in setupViews; any override below that reads them before it runs throws, as they are
     * lateinit.
     */
    private lateinit var topBar: ViewGroup
    private lateinit var bottomLayout: ViewGroup
    private lateinit var titleView: TextView

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as DetailFragmentInjector).injectDetailPagerFragment(this)
        }
    }

    override fun setupViews(mainView: View) {
        topBar = mainView.findViewById(R.id.gallery_detail_top_bar)
        bottomLayout = mainView.findViewById(R.id.gallery_detail_bottom_layout)
        titleView = mainView.findViewById(R.id.gallery_detail_title)
    }

    override fun onCurrentItemChanged(item: MediaItem?) {
        // A null item clears the title.
        titleView.text = item?.displayName
    }

    override fun getTransitionContainer(): ViewGroup = topBar

    override fun getOptionalLayout(): ViewGroup? = bottomLayout

    override fun isVideoMode(): Boolean = getCurrentItem() is VideoItem

    override fun canDismissWithDrag() = true

    override fun allowsDismiss() = true

    fun currentMediaItem(): MediaItem? = getCurrentItem()

    companion object {
        @JvmStatic
        fun newInstance(args: Bundle?): DetailPagerFragment = DetailPagerFragment().apply {
            // The Bundle becomes the arguments as given; null means no arguments.
            arguments = args
        }
    }
}
