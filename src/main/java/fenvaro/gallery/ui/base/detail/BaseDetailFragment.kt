/*
 * Hosts a swipeable ViewPager2 of media pages for a detail screen and leaves per-type behaviour to
 * subclasses through abstract and open hooks. The item list and selected index arrive from
 * DetailDataHolder observables and are copied into items. Each page change then runs through
 * setCurrentPosition, which records savedItem, prepares the page's media and calls
 * onCurrentItemChanged. Page fragments receive playerCallback and dismissCallback from the adapter
 * and call back here for playback, full-screen toggling and drag-to-dismiss, which adjust
 * backgrounds, banner visibility and audio focus. The activity's enter transition is postponed in
 * onCreate and started once the initial item's page reports itself loaded, after which the
 * surrounding views fade in.
 */
package fenvaro.gallery.ui.base.detail

import display.DisplayUtils
import transition.SharedElementTransition
import holder.DetailDataHolder
import utils.AdStateUtils
import utils.FadeUtils
import theme.ColorHelper
import actions.AlbumMediaActions
import resources.ResourceColors
import resources.ResourceIds
import resources.ResourceLayouts
import ads.AdController
import gallery.inject.BaseInjectFragment
import gallery.inject.DetailViewCallback
import inject.TransitionEndListener

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.Transition
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.app.SharedElementCallback
import androidx.viewpager2.widget.ViewPager2

import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.widgets.detail.DismissFrameLayout

import java.util.Collections

import kotlin.math.abs

abstract class BaseDetailFragment : BaseInjectFragment() {

    lateinit var mViewPager: ViewPager2
    lateinit var mPagerAdapter: DetailPagerAdapter

    /**
     * Read from the fragment arguments; onItemChanged compares ids against it to detect when the
     * first page has loaded.
     */
    var initialItem: MediaItem? = null
        private set
    /**
     * May be outside items' bounds while the list is empty or reloading, so readers go through
     * getCurrentItem, which returns null in that case.
     */
    var currentIndex = 0
    var selectedItem: MediaItem? = null
    /**
     * Restored from saved state and replaced on every page selection; applyItems uses it to find
     * the same item again after the list is reloaded.
     */
    var savedItem: MediaItem? = null
    var cameraMode = false
        private set

    val items: MutableList<MediaItem> = mutableListOf()

    var dragging = false
    /**
     * True when created from saved state; it then bypasses the postponed-transition start and
     * fades views in directly.
     */
    private var restored = false
    var previousIndex = -1
        private set

    /**
     * Flipped by the callback's onDestroyView; drag and cancel use it to pick black instead of
     * theme colours.
     */
    var fullScreen = false

    private lateinit var mMainView: View
    lateinit var mBannerAdLayout: FrameLayout
    lateinit var collapsibleBannerAdLayout: FrameLayout

    /**
     * Carries the retry posts of scrollToCurrentPage; onDestroyView clears it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    var audioManager: AudioManager? = null
        private set
    /**
     * Holds 1 until onAttach reads the value from DisplayUtils; page fragments read it through
     * getPosition.
     */
    private var displayMode = 1
    /** Set by the DI component; without one no banner is created. */
    @JvmField
    var adController: AdController? = null

    /**
     * Passed to every page through the adapter; each method forwards to an open hook so subclasses
     * choose the behaviour.
     */
    val playerCallback = object : DetailViewCallback {
        override fun onShow() {
            onPlaybackPlay()
        }

        override fun onHide() {
            onPlaybackResume()
        }

        override fun onStart() {
            onPlaybackStart()
        }

        override fun onSizeChanged(imageWidth: Int, imageHeight: Int) {
            onImageSizeChanged(imageWidth, imageHeight)
        }

        override fun isPlaying() = isMediaPlaying()
        override fun isLoading() = fullScreen
        override fun onPause() {
            onSwipeStart()
            // Requests permanent gain on the music stream without a focus listener, so focus
            // changes from other apps are not reported back here.
            audioManager?.requestAudioFocus(
                null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN
            )
        }

        override fun onResume() {
            // Leaving playback while in full screen with nothing playing toggles full screen off
            // again through the callback's own onDestroyView.
            if (fullScreen && !isMediaPlaying()) {
                onDestroyView()
            }
            onPlaybackPause()
            audioManager?.abandonAudioFocus(null)
        }

        override fun onDestroyView() {
            if (isMediaPlaying()) {
                onTapWhileDismissing()
            } else {
                // Toggles rather than sets, so each call alternates between full screen and
                // normal; while media plays the tap goes to onTapWhileDismissing instead.
                fullScreen = !fullScreen
                AlbumMediaActions.setFullScreen(this@BaseDetailFragment, fullScreen)
                applyFullScreen(fullScreen)
            }
        }

        override fun onStop() {
            onPlaybackEnd()
            audioManager?.abandonAudioFocus(null)
        }

        override fun onProgressChanged(currentTime: Long, total: Long) {
            onPlaybackProgress(currentTime, total)
        }

        override fun getPosition() = displayMode

        override fun onItemChanged(mediaItem: MediaItem) {
            // Only the page of the initially opened item can release the postponed enter
            // transition; its transition-end listener from onCreate then fades the views in.
            if (initialItem?.id == mediaItem.id) {
                if (hasSharedElementTransition() && !restored) activity?.supportStartPostponedEnterTransition()
                else {
                    fadeInViews()
                    getCurrentPageFragment()?.updateScaleImageReveal()
                }
            }
        }
    }

    /**
     * Handed to each page's DismissFrameLayout; the drag and dismiss permissions come from
     * overridable hooks, all of which default to false except canDragUp.
     */
    private val dismissCallback = object : DismissFrameLayout.DismissListener {
        override fun canDragUp() = isVideoMode()
        override fun canDragDown() = canDismissWithDrag()
        override fun canDismiss() = allowsDismiss()
        override fun dismissScale() = getDismissDistance()
        override fun onDragDistanceChanged(totalDistanceY: Float) {
            onDragDistance(totalDistanceY)
        }

        override fun onDrag(alpha: Float) {
            dragging = true
            // Disables pager swiping while a vertical drag is active so the gesture is not also
            // read as a page change; onCancel enables it again.
            mViewPager.isUserInputEnabled = false
            // Maps drag progress to background opacity: an alpha of 0.4 gives 255 - 102 = 153, and
            // a full 1.0 gives 0, a fully transparent background.
            val alphaInt = 255 - (abs(alpha) * 255).toInt()
            val backgroundColor =
                if (fullScreen) Color.BLACK else ColorHelper.resolve(
                    mViewPager.context,
                    ResourceColors.dragBackground
                )
            mMainView.setBackgroundColor(
                Color.argb(
                    alphaInt, Color.red(backgroundColor), Color.green(backgroundColor),
                    Color.blue(backgroundColor)
                )
            )
            // The pager goes transparent so only the fading main-view colour shows behind the
            // dragged page.
            mViewPager.setBackgroundColor(Color.TRANSPARENT)
            mBannerAdLayout.visibility = View.GONE
            if (isVideoMode()) {
                onSwipeProgress()
            }
        }

        override fun onCancel() {
            dragging = false
            mViewPager.isUserInputEnabled = true
            mMainView.setBackgroundColor(
                if (fullScreen) Color.BLACK else ColorHelper.resolve(
                    mViewPager.context,
                    ResourceColors.dragBackground
                )
            )
            mViewPager.setBackgroundColor(
                if (fullScreen) Color.BLACK else ColorHelper.resolve(
                    mViewPager.context,
                    ResourceColors.background
                )
            )
            // Banners return only when ads are not removed and the screen is not in full screen,
            // the same two conditions for both layouts.
            mBannerAdLayout.visibility =
                if (!AdStateUtils.isAdRemoved(mBannerAdLayout.context) && !fullScreen) {
                    View.VISIBLE
                } else View.GONE
            collapsibleBannerAdLayout.visibility =
                if (AdStateUtils.isAdRemoved(collapsibleBannerAdLayout.context) || fullScreen) {
                    View.GONE
                } else View.VISIBLE
            if (isVideoMode()) {
                onSwipeCancelled()
            }
        }

        override fun onDragEnd() {
            onSwipeEnd()
        }

        override fun onDismiss() {
            dragging = false
            // Finishes with the return transition, so the shared element animates back to its
            // source.
            activity?.finishAfterTransition()
        }
    }

    /**
     * The transition settings are set in the constructor so they already apply when the fragment
     * is first attached.
     */
    init {
        sharedElementEnterTransition = SharedElementTransition()
        sharedElementReturnTransition = SharedElementTransition()
        allowEnterTransitionOverlap = true
        allowReturnTransitionOverlap = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        displayMode = DisplayUtils.currentMode(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            initialItem = getParcelable("args-items")
            cameraMode = getBoolean("key-detail-camera", false)
        }
        activity?.apply {
            // Delays the activity's enter animation until the first page is ready; it is started
            // in playerCallback.onItemChanged.
            supportPostponeEnterTransition()
            window.sharedElementEnterTransition?.addListener(object : TransitionEndListener() {
                override fun onTransitionEnd(transition: Transition) {
                    getCurrentPageFragment()?.updateScaleImageReveal()
                    fadeInViews()
                }
            })
        }
        // Set before the bundle is read so onItemChanged sees it whenever a saved state existed.
        restored = savedInstanceState != null
        savedInstanceState?.apply {
            val className = this@BaseDetailFragment.javaClass.simpleName
            // The index and item keys are prefixed with the concrete subclass name, while the
            // camera flag key is not; the saved camera flag overrides the one from arguments.
            currentIndex = getInt(className + "key-detail-index")
            savedItem = getParcelable(className + "key-detail-item")
            cameraMode = getBoolean("key-detail-camera", false)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mMainView = inflater.inflate(getLayoutId(), container, false)
        mViewPager = mMainView.findViewById(ResourceIds.viewPager)
        return mMainView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops any pending scrollToCurrentPage retries so they cannot run against a destroyed
        // view.
        mainHandler.removeCallbacksAndMessages(null)
        activity?.apply {
            adController?.destroyAdaptiveBanner(this, collapsibleBannerAdLayout)
            adController?.destroyAdaptiveBanner(this, mBannerAdLayout)
        }
    }

    abstract fun setupViews(mainView: View)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val className = javaClass.simpleName
        outState.putInt(className + "key-detail-index", currentIndex)
        outState.putBoolean("key-detail-camera", cameraMode)
        outState.putParcelable("args-items", null)
        val item = getCurrentItem()
        // Saved only when currentIndex points inside items; otherwise onCreate reads a null item
        // back.
        item?.let { outState.putParcelable(className + "key-detail-item", item) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBannerAdLayout = view.findViewById(ResourceIds.bannerAdLayout)
        collapsibleBannerAdLayout = view.findViewById(ResourceIds.collapsibleBannerAdLayout)
        activity?.let {
            // Every bannerInterval-th opening shows the collapsible banner, and the interval grows each time.
            if (++bannerCounter % bannerInterval == 0) {
                bannerCounter = 0
                bannerInterval++
                adController?.createAdaptiveBanner(it, collapsibleBannerAdLayout)
            } else {
                adController?.createAdaptiveBanner(it, mBannerAdLayout)
            }
        }
        mBannerAdLayout.visibility = if (AdStateUtils.isAdRemoved(view.context)) {
            View.GONE
        } else View.VISIBLE
        collapsibleBannerAdLayout.visibility = if (AdStateUtils.isAdRemoved(view.context)) {
            View.GONE
        } else View.VISIBLE
        // The adapter shares the same items list instance, so applyItems changes what it shows by
        // mutating that list.
        mPagerAdapter = DetailPagerAdapter(
            childFragmentManager, viewLifecycleOwner.lifecycle,
            items, playerCallback, dismissCallback
        )
        mViewPager.adapter = mPagerAdapter
        // Keeps one page on each side alive, so neighbouring pages are already built when swiped
        // to.
        mViewPager.offscreenPageLimit = 1
        mViewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                setCurrentPosition(position)
            }
        })
        setupViews(view)
        observeData()
        // On a fresh start with a shared-element transition the container starts invisible and is
        // faded in later by fadeInViews; after a restore it is shown at once.
        if (hasSharedElementTransition() && savedInstanceState == null) {
            getTransitionContainer().alpha = 0f
            getOptionalLayout()?.alpha = 0f
            activity?.window?.apply {
                statusBarColor = Color.TRANSPARENT
            }
            setupSharedElementCallback()
        } else {
            getTransitionContainer().alpha = 1f
            getOptionalLayout()?.alpha = 1f
        }
    }

    /**
     * Both observers are bound to the view lifecycle, so they stop delivering when the view is
     * destroyed.
     */
    open fun observeData() {
        DetailDataHolder.mediaList().observe(
            viewLifecycleOwner, ::applyItems
        )
        DetailDataHolder.currentPosition().observe(
            viewLifecycleOwner, ::applyIndex
        )
    }

    private fun applyItems(list: List<MediaItem>?) {
        // An empty or null list closes the whole activity, since there is nothing to display.
        if (list.isNullOrEmpty()) activity?.finish()
        else {
            val prev = getCurrentItem()
            val prevPosition = currentIndex
            items.clear()
            items.addAll(list)
            mPagerAdapter.refreshIds()
            savedItem?.let {
                // Collections.binarySearch needs the list sorted by MediaItem.comparator; a
                // negative result means savedItem is gone and the index is left as it is.
                val result = Collections.binarySearch(list, it, MediaItem.comparator())
                if (result >= 0 && result != currentIndex) {
                    currentIndex = result
                    mViewPager.setCurrentItem(currentIndex, false)
                }
            }
            // Runs only when the index did not move. A moved index was already passed to the
            // pager, whose onPageSelected calls setCurrentPosition.
            if (abs(prevPosition - currentIndex) == 0) {
                mPagerAdapter.notifyDataSetChanged()
                val cur = getCurrentItem()
                // If the same item still sits at this index only the pager position is synced; a
                // different item at the same index is treated as a new selection.
                if (prev == null || prev.isSameItem(cur)) {
                    if (mViewPager.currentItem != currentIndex) {
                        mViewPager.setCurrentItem(currentIndex, false)
                    }
                } else setCurrentPosition(currentIndex)
            }
        }
    }

    private fun applyIndex(integer: Int) {
        currentIndex = integer
        // The index is stored even when out of range, but the pager moves only to a valid page.
        if (items.isNotEmpty() && currentIndex >= 0 && currentIndex < items.size) {
            mViewPager.setCurrentItem(currentIndex, false)
        }
    }

    abstract fun onCurrentItemChanged(item: MediaItem?)

    /**
     * Runs for every page selection; scrollToCurrentPage may retry until the page fragment is
     * resumed.
     */
    fun setCurrentPosition(position: Int) {
        currentIndex = position
        val cur = getCurrentItem()
        savedItem = cur
        scrollToCurrentPage()
        onCurrentItemChanged(cur)
    }

    open fun onSwipeProgress() {}

    open fun onSwipeCancelled() {}

    open fun getOptionalLayout(): ViewGroup? = null

    abstract fun getTransitionContainer(): ViewGroup

    /**
     * With a shared-element transition both views animate from transparent to opaque; otherwise
     * they simply become opaque.
     */
    fun fadeInViews() {
        if (hasSharedElementTransition()) {
            FadeUtils.fade(getTransitionContainer(), 0f, 1f)
            getOptionalLayout()?.apply { FadeUtils.fade(this, 0f, 1f) }
        } else {
            getTransitionContainer().alpha = 1f
            getOptionalLayout()?.apply { alpha = 1f }
        }
    }

    open fun hasSharedElementTransition() = true

    open fun allowsDismiss() = false

    fun setupSharedElementCallback() {
        activity?.apply {
            setEnterSharedElementCallback(object : SharedElementCallback() {
                override fun onMapSharedElements(
                    names: MutableList<String>,
                    sharedElements: MutableMap<String, View>
                ) {
                    // With nothing to show, clearing both collections cancels the shared-element
                    // mapping so no element animates.
                    if (items.isEmpty() || currentIndex >= items.size) {
                        sharedElements.clear()
                        names.clear()
                    } else {
                        // Pages are found by a view tag equal to the item id; an image without a
                        // transition name leaves the default mapping unchanged.
                        val view = mViewPager.findViewWithTag<View>(items[currentIndex].id)
                        val original = view?.findViewById<ImageView>(ResourceIds.detailImage)
                        original?.apply {
                            if (transitionName != null) {
                                sharedElements.clear()
                                names.clear()
                                names.add(transitionName)
                                sharedElements[transitionName] = this@apply
                            }
                        }
                    }
                }
            })
        }
    }

    open fun onSwipeStart() {}
    open fun onSwipeEnd() {}
    open fun onTapWhileDismissing() {}
    open fun onDragDistance(totalDistanceY: Float) {}
    open fun onPlaybackStart() {}
    open fun onPlaybackPause() {}
    open fun onPlaybackResume() {}
    open fun onPlaybackEnd() {}
    open fun onPlaybackPlay() {}
    open fun onImageSizeChanged(imageWidth: Int, imageHeight: Int) {}
    open fun onPlaybackProgress(currentTime: Long, total: Long) {}
    open fun canDismissWithDrag() = false
    open fun getDismissDistance() = 0f
    abstract fun isVideoMode(): Boolean
    open fun isMediaPlaying() = false

    /**
     * Returns null for an empty list or an out-of-range index rather than throwing.
     */
    fun getCurrentItem() =
        if (currentIndex >= 0 && currentIndex < items.size) items[currentIndex] else null

    fun getCurrentPageFragment(): DetailItemFragment? = if (isAdded && !isDetached) {
        // Builds the tag FragmentStateAdapter gives its page fragments, "f" followed by the item
        // id, and returns the page only when it is attached and resumed.
        childFragmentManager.findFragmentByTag("f${mPagerAdapter.getItemId(currentIndex)}")
            ?.let {
                if (it is DetailItemFragment && !it.isDetached && it.isResumed) it else null
            }
    } else null

    /**
     * Keeps posting itself every 100 ms until the current page is resumed, then prepares its media
     * once.
     */
    fun scrollToCurrentPage() {
        // The page fragment may not be resumed yet, so retry shortly.
        getCurrentPageFragment()?.apply {
            prepareCurrentMedia()
        } ?: mainHandler.postDelayed({ scrollToCurrentPage() }, 100)
    }

    open fun getLayoutId(): Int = ResourceLayouts.detail

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from a started activity triggers a media refresh, whatever the request or
        // result codes.
        AlbumMediaActions.refresh(this, true)
    }

    open fun applyFullScreen(fullScreen: Boolean) {
        val viewBackgroundColor =
            if (fullScreen) Color.BLACK else ColorHelper.resolve(
                mViewPager.context,
                ResourceColors.background
            )
        view?.setBackgroundColor(viewBackgroundColor)
        mViewPager.setBackgroundColor(viewBackgroundColor)
        // Views are first shown or hidden by full screen alone; the ad check below then forces
        // both banners hidden when ads are removed.
        mBannerAdLayout.visibility = if (fullScreen) View.GONE else View.VISIBLE
        collapsibleBannerAdLayout.visibility = if (fullScreen) View.GONE else View.VISIBLE
        getOptionalLayout()?.visibility = if (fullScreen) View.GONE else View.VISIBLE
        getTransitionContainer().visibility = if (fullScreen) View.GONE else View.VISIBLE
        if (AdStateUtils.isAdRemoved(mBannerAdLayout.context)) {
            mBannerAdLayout.visibility = View.GONE
            collapsibleBannerAdLayout.visibility = View.GONE
        }

    }

    /**
     * Shared by all instances of every subclass, so the banner counting continues across detail
     * screens for the life of the process.
     */
    companion object {
        private var bannerInterval = 4
        private var bannerCounter = 0
    }
}
