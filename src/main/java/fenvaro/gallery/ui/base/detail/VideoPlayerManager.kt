/*
 * Keeps one lazily created ExoPlayer behind a shared instance, remembers its mute and repeat
 * settings, and passes player events and periodic progress to a single PlayerListener. initialize
 * builds the player if needed and starts a progress loop on the main looper. setMediaUri then
 * loads and prepares a source, and attachPlayerView moves output to a new PlayerView while hiding
 * the old view's parent. Mute and repeat flags are stored even without a player, so the next
 * initialize applies them. release drops the player, view link and listener; afterwards initialize
 * builds a fresh player and setListener must be called again.
 */
package fenvaro.gallery.ui.base.detail

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import java.lang.ref.WeakReference

class VideoPlayerManager : Player.Listener {
    /**
     * Starts muted, and the value survives release, so the next player built in initialize starts
     * at the same volume.
     */
    private var muted: Boolean = true
    private var repeatOne: Boolean = false
    private var playerViewRef: WeakReference<PlayerView>? = null
    private var player: ExoPlayer? = null
    private var listener: PlayerListener? = null
    /**
     * Mirrors the latest state from onPlaybackStateChanged. It starts at 1, the value the progress
     * tick skips.
     */
    private var playbackState: Int = 1

    // Message 100 reports the playback progress and schedules the next tick.
    private val handler = Handler(Looper.getMainLooper()) {
        if (it.what == 100) {
            // Progress is reported only when the state is not 1 and the duration is positive, yet
            // the tick is rescheduled either way, so the loop runs until release removes message
            // 100.
            if (playbackState != 1 && getDuration() > 0) {
                listener?.onProgress(getCurrentPosition(), getDuration())
            }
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

    override fun onPlaybackStateChanged(state: Int) {
        super.onPlaybackStateChanged(state)
        // The state is stored before dispatch so that getPlaybackState and the progress tick see
        // it. State 3 reports the current video size, and state 4 tells the listener that playback
        // ended.
        this.playbackState = state
        when (state) {
            3 -> {
                player?.let {
                    val width: Int = it.videoSize.width
                    val height: Int = it.videoSize.height
                    listener?.onVideoSizeChanged(width, height)
                }
            }

            4 -> {
                listener?.onPlaybackEnded()
            }
        }
    }


    fun play() {
        player?.play()
    }

    fun pause() {
        player?.pause()
    }

    fun getDuration(): Long {
        // Without a player this is 0. Media3 reports an unknown duration as a negative value,
        // which the tick's positive check skips.
        return player?.duration ?: 0L
    }

    fun getCurrentPosition(): Long {
        return player?.currentPosition ?: 0L
    }

    fun isPlaying(): Boolean = player?.isPlaying ?: false

    fun initialize(context: Context) {
        // The player is built only once; later calls just restart the progress loop.
        if (player == null) {
            player = ExoPlayer.Builder(context).build().apply {
                // Prepare alone never starts playback; play must be called.
                playWhenReady = false

                // Repeat-one loops the item, while the other mode pauses at the item's end instead
                // of going idle.
                if (repeatOne) {
                    repeatMode = Player.REPEAT_MODE_ONE
                    pauseAtEndOfMediaItems = false
                } else {
                    repeatMode = Player.REPEAT_MODE_OFF
                    pauseAtEndOfMediaItems = true
                }

                addListener(this@VideoPlayerManager)

                if (muted) {
                    setVolume(0f)
                } else {
                    setVolume(1f)
                }
            }

        }
        scheduleProgressUpdate()
    }

    fun setMediaUri(uri: Uri) {
        // Does nothing until initialize has built a player; each call replaces the current item
        // and prepares it again.
        player?.apply {
            setMediaItem(MediaItem.fromUri(uri))
            prepare()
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
        player?.seekTo(positionMs)
    }

    fun seekToFraction(fraction: Float) {
        // Example: a 60000 ms duration with fraction 0.25 seeks to 15000 ms. Without a player the
        // duration is 0 and seekTo does nothing.
        val seek = (getDuration() * fraction).toLong()
        seekTo(seek)
    }

    fun scheduleProgressUpdate() {
        // Removing first keeps at most one tick pending, so repeated calls never stack loops; the
        // next tick comes about 10 ms later.
        handler.removeMessages(100)
        handler.sendEmptyMessageDelayed(100, 10)
    }

    fun release() {
        // Removing the pending tick ends the progress loop. Nulling the fields lets initialize
        // build a new player.
        handler.removeMessages(100)
        player?.release()
        player?.removeListener(this)
        playerViewRef?.get()?.player = null
        playerViewRef = null
        player = null
        listener = null
    }

    fun attachPlayerView(playerView: PlayerView) {
        // Re-attaching the same view returns early, leaving its parent's visibility untouched.
        if (playerView == playerViewRef?.get()) {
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

        // Held weakly so the shared manager does not keep a destroyed view alive. If no player
        // exists yet, the view is given null.
        playerViewRef = WeakReference(playerView)
        playerView.player = player
    }

    override fun onRenderedFirstFrame() {
        super.onRenderedFirstFrame()
        // These overrides forward player events unchanged, and nothing is sent while no listener
        // is set.
        listener?.onRenderedFirstFrame()
    }

    override fun onSurfaceSizeChanged(width: Int, height: Int) {
        super.onSurfaceSizeChanged(width, height)
        listener?.onSurfaceSizeChanged(width, height)
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        super.onIsPlayingChanged(isPlaying)
        listener?.onIsPlayingChanged(isPlaying)
    }

    fun setRepeatOne(repeatOne: Boolean) {
        // Stored for the next initialize and applied to the current player, if there is one.
        this.repeatOne = repeatOne
        if (repeatOne) {
            player?.pauseAtEndOfMediaItems = false
            player?.repeatMode = Player.REPEAT_MODE_ONE
        } else {
            player?.pauseAtEndOfMediaItems = true
            player?.repeatMode = Player.REPEAT_MODE_OFF
        }
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        super.onMediaMetadataChanged(mediaMetadata)
        listener?.onMediaMetadataChanged(mediaMetadata)
    }

    fun setListener(playerListener: PlayerListener) {
        // Only one listener is kept, so each call replaces the previous one.
        listener = playerListener
    }

    /**
     * The last three callbacks default to empty bodies, so implementers must supply only the
     * surface, end, size and progress callbacks.
     */
    interface PlayerListener {

        fun onSurfaceSizeChanged(width: Int, height: Int)

        fun onPlaybackEnded()

        fun onVideoSizeChanged(width: Int, height: Int)

        fun onProgress(current: Long, duration: Long)

        fun onRenderedFirstFrame() {}

        fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {}

        fun onIsPlayingChanged(isPlaying: Boolean) {}

    }
}
