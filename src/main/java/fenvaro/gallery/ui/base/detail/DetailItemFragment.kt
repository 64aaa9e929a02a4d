/*
 * Shows one media item in a detail pager. Every item gets a Glide thumbnail in an ImageView, plus
 * either a tiling zoomable view for images or a PlayerView driven by VideoPlayerManager for
 * videos. onCreate reads the item from arguments, onCreateView inflates and binds views by item
 * type, and onViewCreated starts the thumbnail load, hands the uri to the zoom view and registers
 * for bus events until onDestroyView. Pager code calls prepareCurrentMedia and the play, pause and
 * stop methods, and the fragment reports sizes, progress and play state back through
 * DetailViewCallback; dragging the DismissFrameLayout swaps the full view for the thumbnail,
 * pausing video and resuming it if the drag is cancelled.
 */
package fenvaro.gallery.ui.base.detail

import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.ui.util.BusRegistry
import gallery.inject.DetailViewCallback
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import commonres.ResourceDrawables
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import fenvaro.gallery.ui.base.widgets.detail.DismissFrameLayout
import fenvaro.gallery.ui.base.widgets.scaleview.SubsamplingScaleImageView
import detailres.ResourceIds
import detailres.ResourceLayouts
import events.ActivityPauseEvent
import events.ActivityRestartEvent
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView as LibraryScaleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import signature.MediaSignature

class DetailItemFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned only for ImageItem in bindViews, so uses sit behind an ImageItem check, an
     * isInitialized test, or callers of scheduleImageReveal that check the type.
     */
    private lateinit var mScaleImageView: SubsamplingScaleImageView
    /**
     * Created only for VideoItem; for images it stays null and every player-view call here is
     * skipped.
     */
    private var playerView: PlayerView? = null
    private lateinit var mImageView: ImageView
    private lateinit var mDismissFrameLayout: DismissFrameLayout
    private lateinit var mVideoContainerFrameLayout: FrameLayout

    /**
     * These two are set by newInstance as plain fields, not stored in arguments, so a fragment
     * recreated by the system gets mediaItem back but these stay null; each use goes through a
     * safe call.
     */
    private var pagerCallback: DetailViewCallback? = null
    private var dismissListener: DismissFrameLayout.DismissListener? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private var mediaItem: MediaItem? = null
    /**
     * Set by the zoom view's load error; scheduleImageReveal and onCancel then keep the Glide
     * thumbnail as the visible image.
     */
    private var imageLoadFailed = false
    /**
     * Marks playback that a drag stopped or deferred; onCancel consumes it and starts the player.
     */
    private var playPending = false
    /**
     * Set only when onActivityPause paused a playing video; onActivityRestart clears it and
     * replays, and startVideoPlayback also clears it.
     */
    private var isPaused = false
    /**
     * True from startVideoPlayback until the first onVideoSizeChanged, so only that first size
     * event schedules showVideoAfterDelay.
     */
    private var isScheduledPlaying = false
    private var isVideoFinished = false // 视频播放完成

    companion object Factory {
        fun newInstance(
            mediaItem: MediaItem,
            pagerCallback: DetailViewCallback,
            onDismissListener: DismissFrameLayout.DismissListener
        ): DetailItemFragment =
            DetailItemFragment().apply {
                this.pagerCallback = pagerCallback
                // Only the item goes into arguments, under the key onCreate reads back.
                arguments = Bundle().apply { putParcelable("mediaItem", mediaItem) }
                dismissListener = onDismissListener
            }
    }

    /**
     * All playback goes through this manager rather than through playerView, which is only bound
     * to it in startVideoPlayback.
     */
    private val playerManager = VideoPlayerManager.getInstance()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (view as DismissFrameLayout).setDismissListener(dismissCallback)

        // Items without a localUri get no thumbnail and no zoom source.
        mediaItem?.let { item ->
            item.localUri?.let { uri ->
                val requestListener = createGlideListener(item)
                val placeholderDrawable =
                    ContextCompat.getDrawable(view.context, ResourceDrawables.placeholder)
                // frame(0L) asks Glide for the frame at time zero when the uri is a video, so
                // videos also get a still thumbnail; the signature adds
                // MediaSignature.create(item) to the cache key beside the uri.
                val requestBuilder = Glide.with(this)
                    .load(uri)
                    .frame(0L)
                    .placeholder(placeholderDrawable)
                    .signature(MediaSignature.create(item))
                    .listener(requestListener)
                // The pager position scales the decoded size: 0 loads at half the view size, 2 at
                // full size, and any other value or a null callback at 0.8, so a 1080 px wide view
                // decodes about 540, 1080 or 864 px wide.
                requestBuilder
                    .sizeMultiplier(
                        when (pagerCallback?.getPosition()) {
                            0 -> 0.5f
                            2 -> 1.0f
                            else -> 0.8f
                        }
                    )
                    .into(mImageView)

                // Runs after the thumbnail request and relies on bindViews having set
                // mScaleImageView for image items.
                setImageSource(uri)
            }
        }
        // Balanced by the unregister in onDestroyView; the two @Subscribe methods receive events
        // only between these calls.
        BusRegistry.register(this)
    }

    /**
     * Called from onCreateView after onCreate has read mediaItem, so the item type decides which
     * views are set up; with a null item neither branch runs.
     */
    private fun bindViews(view: View) {
        mDismissFrameLayout = view.findViewById(ResourceIds.dismiss_frame_layout)
        mVideoContainerFrameLayout = view.findViewById(ResourceIds.video_container)
        mediaItem = mediaItem.also { item ->
            when (item) {
                is ImageItem -> {
                    mVideoContainerFrameLayout.visibility = View.GONE
                    mScaleImageView = view.findViewById(ResourceIds.scale_image_view)
                    mScaleImageView.setOrientation(LibraryScaleImageView.ORIENTATION_USE_EXIF)
                    mScaleImageView.setMinimumTileDpi(160)
                    mScaleImageView.setMinimumDpi(80)
                    mScaleImageView.setDoubleTapZoomScale(1.5f)

                    mScaleImageView.setOnImageEventListener(object :
                        SubsamplingScaleImageView.OnImageEventListener {
                        // Once the full-resolution view is ready the thumbnail is hidden; the size
                        // is reported only while this fragment is resumed and comes from the
                        // thumbnail drawable, not the full image.
                        override fun onReady() {
                            mImageView.visibility = View.GONE
                            if (isResumed) {
                                mImageView.drawable?.let { drawable ->
                                    pagerCallback?.onSizeChanged(
                                        drawable.intrinsicWidth,
                                        drawable.intrinsicHeight
                                    )
                                }
                            }
                        }

                        override fun onLoadError(e: Exception?) {
                            imageLoadFailed = true
                        }

                    })

                    mScaleImageView.setOnDoubleTapClickListener(object :
                        SubsamplingScaleImageView.OnDoubleTapClickListener {
                        // A single tap calls onDestroyView on the callback only when the callback
                        // reports it is not playing.
                        override fun onSingle() {
                            pagerCallback?.takeIf { !it.isPlaying() }?.onDestroyView()
                        }
                    })

                    mScaleImageView.setOnClickListener(this)

                    mScaleImageView.setSuperLongClickListener(object :
                        SubsamplingScaleImageView.OnSuperLongClickListener {
                        override fun onSuperLongPress() {
                            pagerCallback?.onHide()
                        }

                        override fun onSuperLongPressRelease() {
                            pagerCallback?.onShow()
                        }
                    })
                }

                is VideoItem -> {
                    // The PlayerView is built in code, not taken from the layout;
                    // addPlayerToContainer puts it into the video container later.
                    playerView = PlayerView(requireContext()).apply {
                        setUseController(false)
                    }
                }
            }

            mImageView = view.findViewById<ImageView>(ResourceIds.image_view).apply {
                setOnClickListener(this@DetailItemFragment)
            }

            // The thumbnail and the click_area both route taps to onClick.
            view.findViewById<View>(ResourceIds.click_area).setOnClickListener(this@DetailItemFragment)

            item?.let {
                // The view tag and the thumbnail transition name both carry the item id, e.g. id
                // 42 gives transition name "42".
                view.tag = it.id
                mImageView.transitionName = it.id.toString()
            }
        }
    }


    /**
     * 用于执行拖拽或结束拖拽事件
     */
    private var onDraggingEnd = false


    /**
     * Forwards every callback to the outer dismissListener and around it swaps between the full
     * view and the thumbnail; with no outer listener each check compares null to true, so dragging
     * and dismissing are refused.
     */
    private val dismissCallback = object : DismissFrameLayout.DismissListener {

        override fun canDragUp(): Boolean = dismissListener?.canDragUp() == true

        override fun canDragDown(): Boolean = dismissListener?.canDragDown() == true

        override fun canDismiss(): Boolean {
            if (mediaItem is ImageItem) {
                // A zoomed image cannot be dismissed.
                return dismissListener?.canDismiss() == true && !mScaleImageView.isZoomed
            }
            return dismissListener?.canDismiss() == true
        }

        override fun dismissScale(): Float {
            if (mediaItem is ImageItem) {
                // Zoom and quick-scale stay off from here until onDragEnd turns them back on.
                mScaleImageView.isZoomEnabled = false
                mScaleImageView.setQuickScaleEnabled(false)
            }
            // With no outer listener the scale is 0.
            return dismissListener?.dismissScale() ?: 0F
        }

        override fun onDrag(dragScale: Float) {
            dismissListener?.onDrag(dragScale)
        }

        override fun onDragStart(initY: Float) {
            dismissListener?.onDragStart(initY)
            // Set for the whole drag and cleared only by onCancel; while set, showVideoAfterDelay
            // defers play to playPending.
            onDraggingEnd = true
            mImageView.visibility = View.VISIBLE
            if (mediaItem is ImageItem) {
                mScaleImageView.visibility = View.GONE
            } else if (mediaItem is VideoItem) {
                mVideoContainerFrameLayout.visibility = View.INVISIBLE
                // Detaching the PlayerView empties the container, so the addPlayerToContainer call
                // in onCancel adds it back.
                mVideoContainerFrameLayout.removeAllViews()
                // Only a playing video is paused and marked pending, so a paused video stays
                // paused after the drag is cancelled.
                if (isVideoPlaying) {
                    playerManager.pause()
                    playPending = true
                    pagerCallback?.onStop()
                }
            }
        }

        override fun onDragEnd() {
            dismissListener?.onDragEnd()
            if (mediaItem is ImageItem) {
                mScaleImageView.isZoomEnabled = true
                mScaleImageView.setQuickScaleEnabled(true)
            }
        }

        override fun onCancel() {
            dismissListener?.onCancel()
            onDraggingEnd = false
            // After a failed full-resolution load the thumbnail stays visible instead of the empty
            // zoom view.
            if (mediaItem is ImageItem && !imageLoadFailed) {
                mScaleImageView.visibility = View.VISIBLE
                mImageView.visibility = View.GONE
            } else if (mediaItem is VideoItem) {
                addPlayerToContainer()
                setVideoContainerVisible(true)
                mImageView.visibility = View.GONE // 隐藏ImageView
                // 检查在拖拽完成时是否需要播放
                if (playPending) {
                    playPending = false
                    playerManager.play()
                    pagerCallback?.onPause()
                }
            }
        }

        override fun onDismiss() {
            dismissListener?.onDismiss()
        }
    }

    /**
     * Receives the manager's events once startVideoPlayback registers it.
     */
    private val playerListener = object : VideoPlayerManager.PlayerListener {
        override fun onSurfaceSizeChanged(width: Int, height: Int) {
            pagerCallback?.onSizeChanged(width, height)
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
            // Only the first size event after startVideoPlayback schedules the delayed reveal;
            // later ones only report the new size.
            if (isScheduledPlaying) {
                isScheduledPlaying = false
                showVideoAfterDelay()
            }
            // Exceptions from the pager callback are logged here, not passed back into the player
            // manager.
            try {
                pagerCallback?.run {
                    onStart()
                    onSizeChanged(width, height)
                }
            } catch (e: Exception) {
                Log.e("DetailItemFragment", "onVideoSizeChanged: $e")
            }
        }

        override fun onPlaybackEnded() {
            pagerCallback?.onResume()
            // Playback end rewinds to the start; keepScreenOn is cleared only when the callback
            // exists and isLoading returns false.
            isVideoFinished = true
            playerManager.seekTo(0L)
            if (pagerCallback?.isLoading() == false) {
                playerView?.keepScreenOn = false
            }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)
            if (isPlaying) {
                mVideoContainerFrameLayout.visibility = View.VISIBLE
                // 隐藏缩图
                mainHandler.post {
                    mImageView.visibility = View.GONE
                }
            }
        }

        override fun onProgress(positionMs: Long, totalDuration: Long) {
            pagerCallback?.onProgressChanged(
                positionMs,
                totalDuration
            )
        }
    }

    /**
     * Called from onResume for video items; with no playerView nothing is set.
     */
    fun setPlayerClickListener() {
        playerView?.setOnClickListener(this)
    }

    fun setVideoContainerVisible(show: Boolean) {
        mVideoContainerFrameLayout.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Adds the PlayerView only when the container is empty, so repeated calls from onCancel,
     * restartVideoAfterDelay and showVideoAfterDelay add it once; it fills the width, wraps its
     * height and is centred.
     */
    fun addPlayerToContainer() {
        if (mVideoContainerFrameLayout.childCount == 0) {
            playerView?.let { playerView ->
                val layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER
                }
                playerView.layoutParams = layoutParams
                mVideoContainerFrameLayout.addView(playerView)
            }
        }
    }

    /**
     * 重播视频
     */
    fun restartVideoAfterDelay() {
        // The player is reattached at once but play starts 1000 ms later on the PlayerView's
        // queue; without a playerView nothing is posted.
        addPlayerToContainer()
        val delay = 1000L
        playerView?.postDelayed({
            playerManager.play()
            setVideoContainerVisible(true)
            mImageView.visibility = View.GONE
            pagerCallback?.onPause()
        }, delay)
    }

    /**
     * Both outcomes notify onItemChanged with the item, and returning false leaves Glide to update
     * the target as usual.
     */
    fun createGlideListener(item: MediaItem): RequestListener<Drawable> {
        return object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                pagerCallback?.onItemChanged(item)
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                pagerCallback?.onItemChanged(item)
                return false
            }
        }
    }

    /**
     * True when the player reports Player.STATE_IDLE, the Media3 state of a player that is not
     * prepared.
     */
    val isPlayerIdle: Boolean
        get() = playerManager.getPlaybackState() == Player.STATE_IDLE

    val isVideoPlaying: Boolean
        get() = playerManager.isPlaying()

    /**
     * 准备播放视频
     */
    fun prepareCurrentMedia() {
        // Videos start loading into the player; images schedule the zoom view reveal and report
        // the thumbnail size at once; a null item does nothing.
        when (mediaItem) {
            is VideoItem -> {
                startVideoPlayback()
            }

            is ImageItem -> {
                scheduleImageReveal()
                mImageView.drawable?.let { drawable ->
                    pagerCallback?.onSizeChanged(
                        drawable.intrinsicWidth,
                        drawable.intrinsicHeight
                    )
                }
            }
        }
    }

    /**
     * 为SubsamplingScaleImageView设置图片资源
     */
    fun setImageSource(uri: Uri) {
        // Videos have no zoom view, so the Glide frame is the visible image until playback shows
        // the container.
        when (mediaItem) {
            is ImageItem -> {
                mScaleImageView.setImage(ImageSource.uri(uri))
            }

            is VideoItem -> {
                mImageView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Lets callers redo the reveal without a type check; non-image items are ignored.
     */
    fun updateScaleImageReveal() {
        if (mediaItem is ImageItem) {
            scheduleImageReveal()
        }
    }

    fun pauseVideoIfPlaying() {
        if (playerManager.isPlaying()) {
            playerManager.pause()
        }
    }

    fun resetScaleImage() {
        // The zoom view exists only for image items, so this test keeps video pages from touching
        // an unassigned field.
        if (::mScaleImageView.isInitialized) {
            mScaleImageView.resetScale()
        }
    }

    fun startVideoPlayback() {
        isPaused = false
        // An item without a local URI never starts the player, and onVideoSizeChanged is never
        // reached.
        mediaItem?.localUri?.let { uri ->
            isScheduledPlaying = true
            // The thumbnail covers the view until showVideoAfterDelay or onIsPlayingChanged hides
            // it; the manager is initialized, bound to this PlayerView and listener, then given
            // the uri, in that order.
            mImageView.visibility = View.VISIBLE
            playerView?.let { view ->
                playerManager.initialize(requireContext())
                playerManager.attachPlayerView(view)
                playerManager.setListener(playerListener)
                playerManager.setMediaUri(uri)
            }
        }
    }

    fun showVideoAfterDelay() {
        addPlayerToContainer()
        val delay = 1000L
        // After 1000 ms, and only if still resumed, play starts; during a drag it becomes pending
        // for onCancel instead, and the callback's onPause runs in both cases.
        mVideoContainerFrameLayout.postDelayed({
            if (isResumed) {
                if (onDraggingEnd) {
                    playPending = true
                } else {
                    playerManager.play()
                    setVideoContainerVisible(true)
                }
                pagerCallback?.onPause()
            }
        }, delay)
    }

    /**
     * Removing the PlayerView here lets the next addPlayerToContainer add it back.
     */
    fun stopVideoPlayback() {
        playerManager.pause()
        mImageView.visibility = View.VISIBLE
        setVideoContainerVisible(false)
        mVideoContainerFrameLayout.removeAllViews()
    }

    fun playVideo() {
        // Does nothing if already playing, so the callback's onPause is not repeated.
        if (!playerManager.isPlaying()) {
            playerManager.play()
            setVideoContainerVisible(true)
            mImageView.visibility = View.GONE
            pagerCallback?.onPause()
        }
    }

    fun setPlaybackSpeed(ratio: Float) {
        mImageView.visibility = View.GONE
        // Passes ratio to seekToFraction on the manager and hides the thumbnail so the player's
        // frame is what shows.
        playerManager.seekToFraction(ratio)
    }

    fun setVideoRepeat(repeat: Boolean) {
        if (mediaItem is VideoItem) {
            playerManager.setRepeatOne(repeat)
        }
    }

    /**
     * After 500 ms a successful load shows the zoom view; after a failed one the thumbnail stays,
     * and only a GifDrawable is started, laid out again and has its size reported.
     */
    private fun scheduleImageReveal() {
        val delay = 500L
        mImageView.postDelayed({
            if (imageLoadFailed) {
                mScaleImageView.visibility = View.GONE
                mImageView.visibility = View.VISIBLE
                mImageView.drawable?.let { drawable ->
                    if (drawable is GifDrawable) {
                        drawable.start()
                        mImageView.requestLayout()
                        pagerCallback?.onSizeChanged(
                            drawable.intrinsicWidth,
                            drawable.intrinsicHeight
                        )
                    }
                }
            } else {
                mScaleImageView.visibility = View.VISIBLE
            }
        }, delay)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityRestart(event: ActivityRestartEvent) {
        // A video paused by onActivityPause is replayed through restartVideoAfterDelay; otherwise
        // only the thumbnail is shown and the player is left as it was.
        if (mediaItem is VideoItem) {
            if (isPaused) {
                isPaused = false
                restartVideoAfterDelay()
            } else {
                mImageView.visibility = View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityPause(event: ActivityPauseEvent) {
        // Only a playing video is paused here, and isPaused records that so onActivityRestart
        // resumes it.
        if (mediaItem is VideoItem && isVideoPlaying) {
            isPaused = true
            playerManager.pause()
            pagerCallback?.onStop()
            setVideoContainerVisible(false)
            mImageView.visibility = View.VISIBLE // 显示ImageView
        }
    }

    override fun onClick(v: View?) {
        // A tap when the frame cannot dismiss calls onDestroyView on the pager callback; otherwise
        // the frame runs its own dismiss.
        if (!mDismissFrameLayout.canDismiss()) {
            pagerCallback?.onDestroyView()
            return
        }
        mDismissFrameLayout.dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(ResourceLayouts.fragment_detail_item, container, false).also { view ->
            bindViews(view)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Must be read here, before bindViews in onCreateView uses the item type.
            mediaItem = BundleCompat.getParcelable(it, "mediaItem", MediaItem::class.java)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        BusRegistry.unregister(this)
        // Releases the zoom view's resources; only image items created it.
        if (mediaItem is ImageItem) {
            mScaleImageView.recycle()
        }
    }

    override fun onPause() {
        super.onPause()
        // Every video page pauses the manager's player when the fragment pauses, whether or not it
        // was playing, and shows the thumbnail in its place.
        if (mediaItem is VideoItem) {
            playerManager.pause()
            mImageView.visibility = View.VISIBLE // 显示ImageView
            pagerCallback?.onStop()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mediaItem is VideoItem) {
            // Routes taps on the PlayerView to onClick, set again on each resume.
            setPlayerClickListener()
        }
    }
}
