/*
 * Shows a list of albums with a selection bar, a toolbar and an optional banner ad, extending the
 * shared album list behaviour. onCreate reads the album mode and the full-screen flag from the
 * arguments, so it must run before onViewReady and applySort, which depend on them. applySort asks
 * the view model to load albums for that mode, and the results arrive through getAlbumLiveData.
 * Selection changes in the base class are mirrored in the top bar, and taps on that bar call back
 * into the base class's selection methods.
 */
package app.album

import callback.SelectCallback
import utils.AdStateUtils
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LiveData
import app.data.model.AlbumData
import app.operation.ProgressType
import resources.ResourceIds
import resources.ResourceLayouts
import app.sort.SortManager

open class AlbumFragment : AlbumListFragment() {

    private lateinit var mSelectTopBar: SelectTopView
    private lateinit var mBannerAdLayout: FrameLayout

    private var fullScreen = false

    /**
     * This key is shared by newInstance, which writes it, and onCreate, which reads it. Because it
     * is an instance property, newInstance reaches it through the apply receiver.
     */
    val albumModeKey = "key-album-mode"
    /**
     * This default of 5 applies only when no arguments bundle is set. Otherwise getInt replaces
     * it, returning 0 if the key is absent.
     */
    private var albumMode = 5

    override fun inject() {
        // The flag stops a second injection when inject is called again.
        if (!injected) {
            injected = true
            (generatedComponent() as AlbumFragmentInjector).injectAlbumFragment(this)
        }
    }

    override fun getLayoutResId(): Int {
        return ResourceLayouts.fragmentAlbum
    }

    override fun onViewReady(view: View) {
        super.onViewReady(view)

        mSelectTopBar = view.findViewById(ResourceIds.selectTopBar)
        mSelectTopBar.updateIcons()
        // selectCallback is declared lower down, but property initialisers run during
        // construction, so it is already set by the time this line runs.
        mSelectTopBar.selectCallback = selectCallback
        view.findViewById<Toolbar>(ResourceIds.toolbar).apply {
            setNavigationOnClickListener { activity?.onBackPressed() }
            setTitle(ProgressType.albumTitle)
        }

        mBannerAdLayout = view.findViewById(ResourceIds.bannerAdLayout)

        val ctx = view.context
        // The banner is created only when ads are not removed. onDestroyView calls
        // destroyAdaptiveBanner in both cases.
        if (!AdStateUtils.isAdRemoved(ctx)) {
            activity?.let { mIAdController.createAdaptiveBanner(it, mBannerAdLayout) }
        }

        // In full-screen mode the view stops fitting system windows, so its content can extend
        // under the system bars.
        view.setFitsSystemWindows(!fullScreen)
    }

    override fun applySort(sortManager: SortManager) {
        // The stored albumMode is passed together with the chosen sort, and results are delivered
        // through getAlbums.
        viewModel.loadAlbums(albumMode, sortManager)
    }

    override fun updateSelectionUi() {
        super.updateSelectionUi()
        mSelectTopBar.setSelectCount(getSelectedCount())
        mSelectTopBar.setSelectAllChecked(isAllSelected)
    }

    override fun updateSelectMode(isSelectMode: Boolean) {
        super.updateSelectMode(isSelectMode)
        mSelectTopBar.visibility = if (isSelectMode) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            albumMode = it.getInt(albumModeKey)
            fullScreen = it.getBoolean("key-full-screen")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

        mBannerAdLayout.removeAllViews()
        activity?.let { mIAdController.destroyAdaptiveBanner(it, mBannerAdLayout) }
    }

    override fun getAlbumLiveData(): LiveData<AlbumData> {
        return viewModel.getAlbums()
    }

    /**
     * This callback forwards the top bar's cancel, select-all and unselect-all actions to the base
     * class's selection handling.
     */
    private val selectCallback = object : SelectCallback {
        override fun onCancel() {
            exitSelectMode()
        }

        override fun onSelectAll() {
            selectAll()
        }

        override fun onUnselectAll() {
            clearSelection()
        }
    }

    companion object {

        fun newInstance(args: Bundle?, albumMode: Int): AlbumFragment {
            return AlbumFragment().apply {
                // A bundle supplied by the caller is reused as the arguments, so the mode key is
                // added to that same object.
                arguments = args ?: Bundle()
                arguments!!.putInt(albumModeKey, albumMode)
            }
        }
    }
}
