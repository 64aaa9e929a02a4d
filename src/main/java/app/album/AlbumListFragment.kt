/*
 * Shows albums in a 12-span grid. Tapping an album opens it, and long-pressing pinned albums
 * enters a multi-select mode whose bottom bar moves, copies, renames or pins them. Subclasses
 * supply the layout, the album LiveData and sorting, and may override the factory hooks for pages,
 * adapter and grid parts. Adapter clicks lead either to openAlbum, which swaps in a page by album
 * type, or to mSelectList, which the adapter, the control bar and the EventBus events all read.
 * File actions first load album media through the shared AlbumViewModel, then call it directly or
 * store the media and continue in onActivityResult after a system request.
 */
package app.album

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import ads.AdController
import app.album.adapter.AlbumAdapter
import app.album.adapter.AlbumAdapterListener
import app.album.adapter.DefaultAlbumAdapter
import app.callback.MediaAddCallback
import app.config.AppConfig
import app.data.model.AlbumData
import app.event.SelectModeChangedEvent
import app.event.SelectionChangedEvent
import memory.MemoryUpdatedEvent
import app.folder.FolderFragment
import app.helper.getParcelableListCompat
import app.helper.putParcelableListCompat
import app.helper.replaceFragment
import app.helper.requestCopyMedia
import app.helper.requestMoveMedia
import app.helper.requestRenameMedia
import app.helper.showKeepSourceDialog
import app.helper.showNameDialog
import app.helper.showRenameDialog
import app.media.MediaFragment
import app.operation.ProgressType
import app.permission.PermissionManager
import app.pin.PinSetupFragment
import app.preference.SortSettingsHolder
import util.SettingsManager
import app.sort.SortManager
import app.ui.dialog.ProgressDialog
import app.ui.recycler.RecyclerViewUtils
import app.ui.util.BusRegistry
import app.ui.util.ThemeManager
import app.ui.util.ToastHelper
import app.viewmodel.AlbumViewModel
import app.widget.ControlBarCallback
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.ui.base.picker.GalleryPickerActivity
import fenvaro.gallery.widgets.widgets.SelectAlbumControlBar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 相册列表页基类
 */
abstract class AlbumListFragment : GalleryBaseFragment() {

    // ---- ViewModel ----

    /** 相册 ViewModel（与所在 Activity 共享） */
    val viewModel: AlbumViewModel by activityViewModels()

    // ---- 状态 ----

    /** 选中项 */
    private val mSelectList = mutableListOf<AlbumItem>()

    /** 交给 ViewModel 处理的相册（选中项的副本） */
    private val displayAlbums = mutableListOf<AlbumItem>()

    /** 是否多选状态 */
    private var selectMode = false

    /** 可选相册数量（用于判断是否全选） */
    protected var totalAlbumCount = 0

    /** 是否保留了保留源文件 */
    private var isKeepSource = true

    /** 等待授权后再处理的媒体列表 */
    private val pendingMediaList = mutableListOf<Any>()

    /** 重命名时输入的新相册名 */
    private var pendingAlbumName: String? = null

    /** 列表是否已离开顶部 */
    private var isScrolled = false

    /** RecyclerView 实例 */
    lateinit var mRecyclerView: RecyclerView

    /** Adapter 实例 */
    lateinit var mAdapter: AlbumAdapter

    /** 底部操作栏 */
    lateinit var mBottomControlBar: SelectAlbumControlBar

    /** 处理进度对话框 */
    lateinit var mProgressDialog: ProgressDialog

    /** 带主题的 LayoutInflater */
    lateinit var mLayoutInflater: LayoutInflater

    // ---- 广告相关 ----

    lateinit var mIAdController: AdController

    /**
     * Set from the ad controller on each normal tap. While true, the tapped album waits in
     * mClickAlbumItem for checkInterstitialAd instead of opening at once.
     */
    var showInterstitialAd = false
    /**
     * Written on a normal tap or on restore, and read only when showInterstitialAd is true, which
     * is also the only case in which it is saved.
     */
    private lateinit var mClickAlbumItem: AlbumItem

    /**
     * Carried through the saved instance state under its class-prefixed key.
     */
    private var showSetPinFragment = false

    /**
     * Read from the arguments in onCreate and passed to the keep-source dialog when moving.
     */
    private var showRecyclerCheck = false

    /**
     * Seeded from AppConfig in onAttach, replaced by each non-null SortSettingsHolder value, and
     * passed to every applySort call here.
     */
    private var sortManager = SortManager()

    /**
     * Lets exitSelectMode run its reset on the main thread, after the current message finishes.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * On RESULT_OK this launcher opens the PIN setup page, the same page the granted branch of
     * openAlbum opens.
     */
    private lateinit var noteEncryptLauncher: ActivityResultLauncher<Intent>

    // ==================== 抽象方法（子类必须实现） ====================

    /** 获取根布局资源 ID */
    @LayoutRes
    abstract fun getLayoutResId(): Int

    /** 按排序设置刷新列表 */
    abstract fun applySort(sortManager: SortManager)

    /** 相册数据 LiveData */
    abstract fun getAlbumLiveData(): LiveData<AlbumData>

    // ==================== 非抽象钩子（子类可选 override） ====================

    /** 创建容器页 */
    open fun createContainerFragment(args: Bundle?): ContainerFragment {
        return ContainerFragment.newInstance(args, getFragmentType())
    }

    /** 传给容器页的类型 */
    open fun getFragmentType(): Int = 5

    /** 创建文件夹页（参数取自 Fragment 自身的 arguments） */
    open fun createFolderFragment(args: Bundle?): FolderFragment {
        return FolderFragment.newInstance(arguments)
    }

    /** 创建网格跨度查找器 */
    open fun createSpanSizeLookup(orientation: Int): GridLayoutManager.SpanSizeLookup {
        // The lookup receives the current screen orientation along with the adapter.
        return AlbumSpanSizeLookup(mAdapter, orientation)
    }

    /** 点击特殊相册的回调 */
    open fun onSpecialItemClick() {}

    /** 数据加载完成后的回调 */
    open fun onAlbumDataLoaded(albumData: AlbumData) {}

    /** RecyclerView 视图就绪后的回调 */
    open fun onViewReady(view: View) {}

    /** 恢复额外状态 */
    open fun onRestoreExtraState(bundle: Bundle) {}

    /** 页面切换所用的容器 ID */
    open fun getContainerId(): Int = R.id.fragment_container

    /** 创建 RecyclerView 适配器 */
    open fun createAdapter(): AlbumAdapter {
        // Built with the themed inflater, so onCreateView must run before setupRecyclerView calls
        // this.
        return DefaultAlbumAdapter(mLayoutInflater, adapterListener)
    }

    /** 是否允许长按进入多选模式 */
    open fun isSelectionEnabled(): Boolean = true

    /** 创建媒体页 */
    open fun createMediaFragment(args: Bundle): MediaFragment {
        return MediaFragment.newInstance(args)
    }

    /** 创建网格间距分割线 */
    open fun createItemDecoration(context: Context): RecyclerView.ItemDecoration {
        return GridSpacingItemDecoration(
            context,
            R.dimen.album_spacing_horizontal,
            R.dimen.album_spacing_top,
            R.dimen.album_spacing_bottom
        )
    }

    // ==================== 生命周期 ====================

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Created here so it exists before any loading-state change or activity result reaches it.
        mProgressDialog = ProgressDialog(context)
        // The callback is bound to this fragment's lifecycle and starts disabled, so back presses
        // pass through until select mode enables it.
        if (activity != null) {
            (activity as FragmentActivity).onBackPressedDispatcher.addCallback(this, backCallback)
        }
        // Result launchers must be registered before the fragment reaches the created state, and
        // onAttach meets that rule.
        noteEncryptLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    activity?.let {
                        (it as AppCompatActivity).replaceFragment(
                            PinSetupFragment.newInstance(),
                            getContainerId(),
                            PinSetupFragment::class.simpleName
                        )
                    }
                }
            }
        // The stored sort type and order are read with 3 and 2 passed as default arguments.
        val config = AppConfig.getInstance(context)
        sortManager.sortType = config.getAlbumSortType(3)
        sortManager.sortOrder = config.getAlbumSortOrder(2)
        parentFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores selection state before any view exists. onViewCreated later reapplies it to the
        // UI.
        restoreSavedState(savedInstanceState)
        arguments?.let {
            // A missing key leaves the flag false.
            showRecyclerCheck = it.getBoolean("key-show-recycler_check")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The inflater's theme follows the app's dark-mode setting, not the theme of the host
        // context.
        val themeId = if (ThemeManager.getInstance(inflater.context).isDarkMode()) {
            R.style.Gallery_Dark
        } else {
            R.style.Gallery_Light
        }
        // The cloned inflater is kept so the adapter inflates rows with the same theme.
        mLayoutInflater = inflater.cloneInContext(ContextThemeWrapper(inflater.context, themeId))
        val view = mLayoutInflater.inflate(getLayoutResId(), container, false)
        mRecyclerView = view.findViewById(R.id.recycler_view)
        mBottomControlBar = view.findViewById(R.id.bottom_control_bar)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so events arrive only while a view exists.
        BusRegistry.register(this)
        mBottomControlBar.setMCallback(controlBarCallback)
        // The adapter must exist before setupObservers, because the album observer calls
        // mAdapter.setAlbums.
        setupRecyclerView(view)
        onViewReady(view)
        setupObservers()
        // Sorts once with the current manager, even before SortSettingsHolder emits.
        applySort(sortManager)
        // After a restore, selectMode may already be true. This rebuilds the bar, the selection
        // events and the back interception to match.
        if (selectMode) {
            updateSelectMode(true)
            updateSelectionUi()
            backCallback.isEnabled = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Opens an album held back for an ad if the ad turned out not to be loaded.
        checkInterstitialAd()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusRegistry.unregister(this)
    }

    // ==================== 排序更新 ====================

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdate(event: MemoryUpdatedEvent) {
        // Re-runs the current sort on the main thread after memory data changes.
        applySort(sortManager)
    }

    // ==================== 保存/恢复 ====================

    override fun onSaveInstanceState(outState: Bundle) {
        try {
            super.onSaveInstanceState(outState)
            // Keys carry the runtime class name, so different subclasses in one activity keep
            // separate entries.
            val prefix = javaClass.simpleName
            outState.putBoolean(prefix + "key-select-mode", selectMode)
            outState.putParcelableListCompat(prefix + "key-select-album-items", mSelectList)
            outState.putBoolean(prefix + "key-show-interstitial-ad", showInterstitialAd)
            // The item is saved only together with a true flag, so restore always has it in the
            // one case checkInterstitialAd reads it.
            if (showInterstitialAd) {
                outState.putParcelable(prefix + "key-album-item", mClickAlbumItem)
            }
            outState.putBoolean(prefix + "key-show-set-pin-fragment", showSetPinFragment)
            // Also asks the shared ViewModel to save its own state.
            viewModel.saveState()
        } catch (e: Exception) {
            // Any failure wipes the whole bundle, including what super wrote, so nothing partial
            // is restored.
            outState.clear()
            e.printStackTrace()
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled result or an unknown code leaves pendingMediaList and pendingAlbumName
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // These request codes must match those passed at 654, 656 and 669. A granted copy (2)
                // or move (4) runs on the media stored before the request.
                2, 4 -> if (pendingMediaList.isNotEmpty()) {
                    mProgressDialog.setType(ProgressType.TRANSFER)
                    // Example: RESULT_OK with code 4 and three pending items moves those three,
                    // while an empty pending list does nothing.
                    if (requestCode == 2) viewModel.copyMediaToAlbum(pendingMediaList)
                    else viewModel.moveMediaToAlbum(pendingMediaList)
                }
                // Renaming needs both the name typed in the dialog and the media loaded for that
                // album.
                6 -> if (pendingAlbumName != null && pendingMediaList.isNotEmpty()) {
                    mProgressDialog.setType(ProgressType.RENAME)
                    viewModel.renameAlbumMedia(pendingAlbumName!!, pendingMediaList)
                }
            }
        }
    }

    // ==================== 公共操作 ====================

    /** 多选模式下拦截返回键，退出多选 */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Disabling the callback after the exit lets the next back press reach the activity.
            if (isInSelectMode()) {
                exitSelectMode()
                isEnabled = false
            }
        }
    }

    fun isInSelectMode(): Boolean = selectMode

    fun getSelectedCount(): Int = mSelectList.size

    /** 清空选中列表 */
    fun clearSelection() {
        // Select mode stays on. Only the list, the events and the rows are reset.
        mSelectList.clear()
        updateSelectionUi()
        mAdapter.refreshSelection()
    }

    fun selectAll() {
        mSelectList.clear()
        // Walks every adapter position and keeps only pinned items. Example: with 7 pinned albums
        // and totalAlbumCount 7, isAllSelected becomes true.
        val itemCount = mAdapter.itemCount
        for (i in 0 until itemCount) {
            val item = mAdapter.getItem(i)
            if (item != null && item.isPinned) {
                mSelectList.add(item)
            }
        }
        updateSelectionUi()
        mAdapter.refreshSelection()
    }

    fun toggleSelection(position: Int) {
        // A null item is ignored. A selected item is removed, while an unselected one is added
        // only if pinned; otherwise the tap just redraws the row.
        val item = mAdapter.getItem(position) ?: return
        if (adapterListener.isItemSelected(item)) mSelectList.remove(item)
        else if (item.isPinned) mSelectList.add(item)
        mAdapter.notifyItemChanged(position)
        updateSelectionUi()
    }

    open fun updateSelectionUi() {
        // Posts the count and the all-selected flag to other subscribers, then refreshes the bar's
        // actions from the same list.
        EventBus.getDefault().post(SelectionChangedEvent(mSelectList.size, isAllSelected))
        mBottomControlBar.updateSelection(mSelectList)
    }

    /** 是否已全选 */
    val isAllSelected: Boolean get() = mSelectList.size == totalAlbumCount

    open fun updateSelectMode(isSelectMode: Boolean) {
        // Only posts the event and shows or hides the bar. Callers set selectMode and the back
        // callback themselves.
        EventBus.getDefault().post(SelectModeChangedEvent(isSelectMode))
        mBottomControlBar.visibility = if (isSelectMode) View.VISIBLE else View.GONE
    }

    /** 在主线程重置选择模式和状态 */
    fun exitSelectMode() {
        // Because the reset is posted, selectMode and mSelectList still hold their old values
        // right after this returns.
        mainHandler.post {
            updateSelectMode(false)
            selectMode = false
            mSelectList.clear()
            updateSelectionUi()
            mAdapter.refreshSelection()
            backCallback.isEnabled = false
        }
    }

    fun markScrolled() {
        // Only flips the flag when it changes.
        if (isScrolled) return
        isScrolled = true
    }

    fun clearScrolled() {
        if (!isScrolled) return
        isScrolled = false
    }

    // ==================== 内部方法 ====================

    /**
     * 打开相册的通用入口：按相册类型分发。
     */
    fun openAlbum(albumItem: AlbumItem) {
        // Type 18 goes to the subclass hook and type 9 opens nothing. Both return before any page
        // is built.
        if (albumItem.type == 18) {
            onSpecialItemClick()
            return
        }
        if (albumItem.type == 9) {
            return
        }

        val fragment: Fragment
        val simpleName: String
        // Types 4 and 5 pass this fragment's arguments to the folder and container factories. Type
        // 8 goes through a permission request, and every other type opens a media page.
        when (albumItem.type) {
            4 -> {
                fragment = createFolderFragment(arguments)
                simpleName = FolderFragment::class.java.simpleName
            }

            5 -> {
                fragment = createContainerFragment(arguments)
                simpleName = ContainerFragment::class.java.simpleName
            }

            8 -> {
                val hostActivity = activity
                if (hostActivity != null) {
                    // When the manager supplies an intent, it runs through noteEncryptLauncher and
                    // the page opens on RESULT_OK. Otherwise onGranted opens the page directly.
                    PermissionManager.request(
                        hostActivity as AppCompatActivity,
                        { intent, _ -> noteEncryptLauncher.launch(intent) },
                        onGranted = {
                            activity?.let {
                                (it as AppCompatActivity).replaceFragment(
                                    PinSetupFragment.newInstance(),
                                    getContainerId(),
                                    PinSetupFragment::class.simpleName
                                )
                            }
                        }
                    )
                }
                return
            }

            else -> {
                // The album is put into this fragment's own arguments bundle when one exists, so
                // the media page gets those arguments plus the album.
                val args = arguments ?: Bundle()
                args.putParcelable("key-album-item", albumItem)
                fragment = createMediaFragment(args)
                simpleName = MediaFragment::class.java.simpleName
            }
        }

        // Nothing is replaced when the fragment has no activity.
        activity?.let {
            (it as AppCompatActivity).replaceFragment(fragment, getContainerId(), simpleName)
        }
    }

    /**
     * restore the instance state
     */
    fun restoreSavedState(savedInstanceState: Bundle?) {
        // Null on first creation, so every field keeps its default.
        savedInstanceState ?: return
        try {
            val prefix = javaClass.simpleName
            selectMode = savedInstanceState.getBoolean(prefix + "key-select-mode")
            val selectedItems = savedInstanceState.getParcelableListCompat<AlbumItem>(
                prefix + "key-select-album-items"
            )
            // Appends to mSelectList rather than replacing it.
            mSelectList.addAll(selectedItems)

            showInterstitialAd =
                savedInstanceState.getBoolean(prefix + "key-show-interstitial-ad")
            val item: AlbumItem? =
                savedInstanceState.getParcelable(prefix + "key-album-item")
            // mClickAlbumItem stays uninitialized when no item was saved.
            item?.let { mClickAlbumItem = it }
            showSetPinFragment =
                savedInstanceState.getBoolean(prefix + "key-show-set-pin-fragment")
            // Subclasses read their own keys from the same bundle. An exception stops the restore
            // midway and leaves the later fields at their defaults.
            onRestoreExtraState(savedInstanceState)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 准备 RecyclerView
     */
    fun setupRecyclerView(view: View) {
        mRecyclerView = view.findViewById(R.id.recycler_view)
        RecyclerViewUtils.setAnimationsEnabled(mRecyclerView, false)
        mAdapter = createAdapter()
        mRecyclerView.adapter = mAdapter

        // 12 spans in total; the lookup decides how many spans each item takes.
        val layoutManager = GridLayoutManager(view.context, 12)
        layoutManager.spanSizeLookup =
            createSpanSizeLookup(view.context.resources.configuration.orientation)
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.addItemDecoration(createItemDecoration(view.context))

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val manager = recyclerView.layoutManager
                    // GridLayoutManager extends LinearLayoutManager, so this branch runs for the
                    // grid set above.
                    if (manager is LinearLayoutManager) {
                        // Example: if position 3 is the first fully visible item, the list counts
                        // as scrolled. A value of 0, or -1 when no item is fully visible, clears
                        // the flag.
                        if (manager.findFirstCompletelyVisibleItemPosition() > 0) {
                            markScrolled()
                            return
                        }
                        clearScrolled()
                    }
                }
            }
        })
    }

    private fun setupObservers() {
        // Each non-null emission replaces sortManager, so later MemoryUpdatedEvent re-sorts use
        // the new setting.
        SortSettingsHolder.sortLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                sortManager = it
                applySort(it)
            }
        }
        getAlbumLiveData().observe(viewLifecycleOwner) { albumData ->
            totalAlbumCount = albumData.count
            // totalAlbumCount is set before the hook and the adapter update, so isAllSelected
            // already uses the new count.
            onAlbumDataLoaded(albumData)
            mAdapter.setAlbums(albumData.albums)
        }
        viewModel.loadingState.observe(viewLifecycleOwner) { state ->
            if (isInSelectMode()) {
                // Progress appears only in select mode. Example: maxCount 20 opens the dialog at
                // "0 / 20", progress 5 shows "5 / 20", and completion exits select mode and closes
                // the dialog.
                if (state.isStarting) {
                    mProgressDialog.setMaxProgress(state.maxCount)
                    mProgressDialog.setProgress(0)
                    mProgressDialog.setProgressText("0 / " + state.maxCount)
                    mProgressDialog.show()
                } else if (state.isCompleted) {
                    exitSelectMode()
                    if (mProgressDialog.isShowing) mProgressDialog.dismiss()
                } else if (mProgressDialog.isShowing) {
                    mProgressDialog.setProgress(state.progress)
                    mProgressDialog.setProgressText("${state.progress} / ${state.maxCount}")
                }
            }
        }
    }

    /** 适配器列表点击监听器 */
    val adapterListener = object : AlbumAdapterListener {
        // Uses equality lookup in mSelectList. The adapter calls this to draw check states.
        override fun isItemSelected(item: AlbumItem): Boolean = mSelectList.contains(item)

        override fun isSelectMode(): Boolean = selectMode

        override fun onItemClick(view: View, position: Int) {
            super.onItemClick(view, position)
            // In select mode a tap toggles the selection and never opens an album.
            if (selectMode) {
                toggleSelection(position)
                return
            }
            val item = mAdapter.getItem(position) ?: return
            // Stored before the ad check so checkInterstitialAd can open this album later.
            mClickAlbumItem = item
            val hostActivity = activity ?: return
            // mIAdController must be assigned before any tap. When an ad should show, the album is
            // not opened here.
            showInterstitialAd = mIAdController.shouldShowInterstitial(hostActivity)
            if (!showInterstitialAd) {
                openAlbum(item)
            }
        }

        override fun onItemLongClick(position: Int) {
            // Long-pressing an unpinned album shows a tip. A long press while already in select
            // mode changes nothing.
            if (!isSelectionEnabled()) return
            val item = mAdapter.getItem(position) ?: return
            if (!item.isPinned) {
                context?.let { ToastHelper.showUnselectableTip(it) }
                return
            }
            if (!selectMode) {
                // Entering select mode makes the pressed album the first selected item.
                selectMode = true
                updateSelectMode(true)
                backCallback.isEnabled = true
                mSelectList.add(item)
                updateSelectionUi()
                mAdapter.refreshSelection()
            }
        }

        override fun onAddClick() {
            val context = context ?: return
            // The typed name goes to the picker with album selection off and media type 1. The
            // picker starts without expecting a result.
            context.showNameDialog { albumName ->
                val intent = Intent(context, GalleryPickerActivity::class.java)
                // Writes into this fragment's own arguments bundle when present.
                val bundle = arguments ?: Bundle()
                bundle.putString("key-album-name", albumName)
                // 展示媒体选择，不展示相册列表
                bundle.putBoolean("key-select-album", false)
                bundle.putInt("args-media-type", 1)
                intent.putExtras(bundle)
                startActivity(intent)
            }
        }
    }

    /**
     * 底部操作栏回调
     */
    private val controlBarCallback = object : ControlBarCallback {
        override fun onMoveClick() {
            val context = context ?: return
            // The dialog's answer decides copy (keep source) or move once mediaAddListener
            // receives the media.
            context.showKeepSourceDialog(showRecyclerCheck) { isKeepOriginal ->
                isKeepSource = isKeepOriginal
                // The ViewModel gets displayAlbums, a snapshot of the selection, not mSelectList,
                // which exitSelectMode clears.
                displayAlbums.clear()
                displayAlbums.addAll(mSelectList)
                viewModel.loadMediaOfAlbums(displayAlbums, mediaAddListener, 0)
            }
        }

        override fun onRenameClick() {
            // Only the first selected album is renamed. With a system request, its media is loaded
            // with op 1 and renamed after the grant; otherwise the ViewModel renames it at once.
            if (mSelectList.size > 0) {
                val origin = mSelectList[0]
                val context = context ?: return
                context.showRenameDialog(origin) { newName, _ ->
                    pendingAlbumName = newName
                    if (SettingsManager.needsSystemRequest()) {
                        displayAlbums.clear()
                        displayAlbums.add(origin)
                        viewModel.loadMediaOfAlbums(displayAlbums, mediaAddListener, 1)
                    } else {
                        mProgressDialog.setType(ProgressType.RENAME)
                        viewModel.renameAlbum(origin, newName)
                    }
                }
            }
        }

        override fun onPinClick() {
            // Only the first selected album's pin is toggled, and select mode then ends whether or
            // not anything was selected.
            displayAlbums.clear()
            displayAlbums.addAll(mSelectList)
            if (displayAlbums.isNotEmpty()) {
                viewModel.togglePin(displayAlbums[0])
            }
            exitSelectMode()
        }
    }

    /**
     * 相册内媒体加载结果处理（0：移动/复制，1：重命名）
     */
    private val mediaAddListener = object : MediaAddCallback {

        override fun onMediaAdded(mediaList: List<Any>, fileOp: Int) {
            // An empty load result starts nothing.
            if (mediaList.isEmpty()) return
            val validList = mediaList.toMutableList()
            when (fileOp) {
                0 -> {
                    if (SettingsManager.needsSystemRequest()) {
                        // Keeping the source copies, else it moves. With a system request, the
                        // operation continues in onActivityResult.
                        pendingMediaList.clear()
                        pendingMediaList.addAll(validList)
                        if (isKeepSource) {
                            requestCopyMedia(this@AlbumListFragment, validList, 2)
                        } else {
                            requestMoveMedia(this@AlbumListFragment, validList, 4)
                        }
                        return
                    }
                    // Without a system request, the transfer starts at once with the progress
                    // dialog set to TRANSFER.
                    mProgressDialog.setType(ProgressType.TRANSFER)
                    if (isKeepSource) viewModel.copyMediaToAlbum(validList)
                    else viewModel.moveMediaToAlbum(validList)
                }

                // Op 1 acts only when a system request is needed. The rename then continues in
                // onActivityResult under code 6.
                1 -> if (SettingsManager.needsSystemRequest()) {
                    // 暂存列表，等授权结果返回后再重命名
                    pendingMediaList.clear()
                    pendingMediaList.addAll(validList)
                    requestRenameMedia(this@AlbumListFragment, validList, 6)
                }
            }
        }
    }

    fun checkInterstitialAd() {
        // Acts only for a tap held back for an ad. If the ad is not loaded, the flag is cleared
        // and the album opens; requireActivity throws if the fragment is detached.
        if (showInterstitialAd && !mIAdController.isLoaded(requireActivity())) {
            showInterstitialAd = false
            // Posted to the RecyclerView, so the album opens after its pending work.
            mRecyclerView.post { openAlbum(mClickAlbumItem) }
        }
    }
}
