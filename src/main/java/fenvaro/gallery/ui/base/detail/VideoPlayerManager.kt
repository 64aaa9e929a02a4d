package fenvaro.gallery.ui.base.detail

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.lang.ref.WeakReference
import y0.A_2
import y0.I_2
import y0.y_2

/**
 * Single shared player for all pages. attachPlayerView moves it from one PlayerView to the next.
 */
class VideoPlayerManager : I_2.d_2 {
    private var muted: Boolean = true
    private var repeatOne: Boolean = false
    private var playerViewRef: WeakReference<PlayerView>? = null
    private var player: ExoPlayer? = null
    private var listener: PlayerListener? = null
    /**
     * Starts at 1, and progress is not reported while the state stays 1.
     */
    private var playbackState: Int = 1

    // Message 100 reports the playback progress and schedules the next tick.
    private val handler = Handler(Looper.getMainLooper()) {
        if (it.what == 100) {
            if (playbackState != 1 && getDuration() > 0) {
                listener?.onProgress(getCurrentPosition(), getDuration())
            }
            // Rescheduled even when nothing was reported, so the tick keeps running until release
            // removes message 100.
            scheduleProgressUpdate()
        }
        true
    }

    companion object {
        private var INSTANCE: VideoPlayerManager? = null
        fun getInstance(): VideoPlayerManager {
            if (INSTANCE == null) synchronized(VideoPlayerManager::class.java) {
                if (INSTANCE == null) INSTANCE = VideoPlayerManager()
            }
            return INSTANCE!!
        }
    }

    fun getPlaybackState(): Int = playbackState

    override fun T(state: Int) {
        super.T(state)
        // Stored before dispatch, so listeners calling getPlaybackState see the new state.
        this.playbackState = state
        when (state) {
            3 -> {
                player?.let {
                    val width: Int = it.P().a
                    val height: Int = it.P().b
                    listener?.onVideoSizeChanged(width, height)
                }
            }

            4 -> {
                listener?.onPlaybackEnded()
            }
        }
    }


    fun play() {
        player?.d()
    }

    fun pause() {
        player?.i()
    }

    fun getDuration(): Long {
        return player?.duration ?: 0L
    }

    fun getCurrentPosition(): Long {
        return player?.j0() ?: 0L
    }

    fun isPlaying(): Boolean = player?.Y() ?: false

    fun initialize(context: Context) {
        // Creates the player only once. muted and repeatOne set before this apply at creation;
        // later changes go through setMuted and setRepeatOne.
        if (player == null) {
            player = ExoPlayer.b_2(context).j().apply {
                q(false)

                if (repeatOne) {
                    a0(1)
                    x(false)
                } else {
                    a0(0)
                    x(true)
                }

                L(this@VideoPlayerManager)

                if (muted) {
                    setVolume(0f)
                } else {
                    setVolume(1f)
                }
            }

        }
        // Runs even when the player already exists. scheduleProgressUpdate clears any pending tick
        // first, so only one stays queued.
        scheduleProgressUpdate()
    }

    fun setMediaUri(uri: Uri) {
        player?.apply {
            d0(y_2.b(uri))
            r()
        }

    }

    fun setMuted(muted: Boolean) {
        this.muted = muted
        if (muted) {
            player?.setVolume(0f)
        } else {
            player?.setVolume(1f)
        }
    }

    fun seekTo(positionMs: Long) {
        player?.S(positionMs)
    }

    fun seekToFraction(fraction: Float) {
        // Example: duration 60000 ms and fraction 0.25 seek to 15000 ms. With no player the
        // duration is 0, so this seeks to 0.
        val seek = (getDuration() * fraction).toLong()
        seekTo(seek)
    }

    fun scheduleProgressUpdate() {
        handler.removeMessages(100)
        // A 10 ms delay gives up to about 100 onProgress calls a second.
        handler.sendEmptyMessageDelayed(100, 10)
    }

    fun release() {
        // Removed first so no tick runs during teardown. After release the listener is cleared and
        // must be set again, and initialize builds a new player.
        handler.removeMessages(100)
        player?.release()
        player?.V(this)
        playerViewRef?.get()?.player = null
        playerViewRef = null
        player = null
        listener = null
    }

    fun attachPlayerView(playerView: PlayerView) {
        if (playerView == playerViewRef?.get()) {
            // Returning early keeps the current view's container from being hidden.
            return
        }

        // Hide the previously attached view's container and detach it from the player.
        playerViewRef?.get()?.let { oldView ->
            oldView.parent?.let {
                if (it is ViewGroup) {
                    it.visibility = View.GONE
                }
            }
            oldView.player = null
        }

        // The weak reference does not keep a detached view alive.
        playerViewRef = WeakReference(playerView)
        // If initialize has not run, player is null here. initialize never binds to this view, so
        // the view stays without a player until attached again.
        playerView.player = player
    }

    override fun w() {
        super.w()
        listener?.onRenderedFirstFrame()
    }

    override fun C(width: Int, height: Int) {
        super.C(width, height)
        listener?.onSurfaceSizeChanged(width, height)
    }

    override fun M(isPlaying: Boolean) {
        super.M(isPlaying)
        listener?.onIsPlayingChanged(isPlaying)
    }

    fun setRepeatOne(repeatOne: Boolean) {
        this.repeatOne = repeatOne
        if (repeatOne) {
            player?.x(false)
            player?.a0(1)
        } else {
            player?.x(true)
            player?.a0(0)
        }
    }

    override fun u(mediaMetadata: A_2) {
        super.u(mediaMetadata)
        listener?.onMediaMetadataChanged(mediaMetadata)
    }

    fun setListener(playerListener: PlayerListener) {
        listener = playerListener
    }

    interface PlayerListener {

        fun onSurfaceSizeChanged(width: Int, height: Int)

        fun onPlaybackEnded()

        fun onVideoSizeChanged(width: Int, height: Int)

        fun onProgress(current: Long, duration: Long)

        fun onRenderedFirstFrame() {}

        fun onMediaMetadataChanged(mediaMetadata: A_2) {}

        fun onIsPlayingChanged(isPlaying: Boolean) {}

    }
}
