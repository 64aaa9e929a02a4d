package app.album

import callback.SelectCallback
import utils.AdUtils
import fenvaro.gallery.ui.base.album.BaseAlbumFragment
import fenvaro.gallery.ui.base.widgets.SelectTopView
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.C_2
import common.ProgressType
import res.ResourceIds
import res.ResourceLayouts
import sort.SortManager

open class AlbumFragment : BaseAlbumFragment() {

    private lateinit var mSelectTopBar: SelectTopView
    private lateinit var mBannerAdLayout: FrameLayout

    private var fullScreen = false

    /**
     * The same key is written by newInstance and read back in onCreate.
     */
    val albumModeKey = "key-album-mode"
    private var albumMode = 5

    override fun getLayoutResId(): Int {
        return ResourceLayouts.fragmentAlbum
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)

        mSelectTopBar = view.findViewById(ResourceIds.selectTopBar)
        mSelectTopBar.initView()
        mSelectTopBar.setSelectCallback(selectCallback)
        view.findViewById<Toolbar>(ResourceIds.toolbar).apply {
            setNavigationOnClickListener { activity?.onBackPressed() }
            setTitle(ProgressType.albumTitle)
        }

        mBannerAdLayout = view.findViewById(ResourceIds.bannerAdLayout)

        val ctx = view.context
        // The banner is created only when the user is not ad-free. onDestroyView still clears and
        // destroys it either way.
        if (!AdUtils.isAdFree(ctx)) {
            activity?.let { getAdController().createAdaptiveBanner(it, mBannerAdLayout) }
        }

        // System-window insets are applied only when not in full-screen mode.
        view.setFitsSystemWindows(!fullScreen)
    }

    override fun applySort(sortManager: SortManager) {
        getAlbumViewModel().loadAlbums(albumMode, sortManager)
    }

    override fun updateSelectionBar() {
        super.updateSelectionBar()
        mSelectTopBar.setSelectCount(getSelectedCount())
        mSelectTopBar.setAllSelected(isAllSelected())
    }

    override fun onSelectModeChanged(isSelectMode: Boolean) {
        super.onSelectModeChanged(isSelectMode)
        mSelectTopBar.visibility = if (isSelectMode) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Any arguments bundle replaces the default mode 5. A missing key reads as 0, and a
            // missing full-screen flag reads as false.
            albumMode = it.getInt(albumModeKey)
            fullScreen = it.getBoolean("key-full-screen")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mBannerAdLayout.removeAllViews()
        activity?.let { getAdController().destroyAdaptiveBanner(it, mBannerAdLayout) }
    }

    override fun getAlbumData(): C_2 {
        return getAlbumViewModel().getAlbums()
    }

    /**
     * Forwards the top bar's three actions to the base fragment's handlers.
     */
    private val selectCallback = object : SelectCallback {
        override fun onFirstAction() {
            onSelectBarFirstAction()
        }

        override fun onSecondAction() {
            onSelectBarSecondAction()
        }

        override fun onThirdAction() {
            onSelectBarThirdAction()
        }
    }

    companion object {

        fun newInstance(args: Bundle?, albumMode: Int): AlbumFragment {
            return AlbumFragment().apply {
                // With null args an empty Bundle is used, so the mode is always stored.
                arguments = args ?: Bundle()
                arguments!!.putInt(albumModeKey, albumMode)
            }
        }
    }
}
