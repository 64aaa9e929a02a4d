/*
 * Wraps one shared MediaPlayer so that every call that can block or change its state runs, in
 * queue order, on a dedicated HandlerThread, while results are handed back to the main thread.
 * Public methods store a value and queue a message on playerHandler. playerCallback does the
 * MediaPlayer work, updates the state field and posts MSG_ON_* messages to mainHandler, whose
 * mainCallback calls the registered listeners. The thread and the player exist only between the
 * lifecycle onCreate and onDestroy, so onCreate must have run before any other method touches
 * playerHandler or mediaPlayer. The usual order is setUri, prepare, then start; progress reports
 * bounce between the two handlers while the state stays playing.
 */
package com.fenvaro.photos.gallery.simple.widget.video

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.Surface
import androidx.annotation.MainThread
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import util.Logger
import java.io.IOException
import playback.OnProgressListener

/**
 * [PlayerController] 用于管理一个 [MediaPlayer] 实例，在独立线程中操作其状态，并返回相应的结果和视频的状态。
 *
 * 内部定义了状态：
 * [STATE_IDLE]、[STATE_INITIALIZED]、[STATE_PREPARED]、[STATE_PLAYING]、[STATE_PAUSED]、[STATE_COMPLETED]，
 * 用于管理 [MediaPlayer] 状态。
 *
 * 内部有一个单例，用于一个应用内 [MediaPlayer] 实例的管理复用。
 * 调用 [getInstance] 获取实例。
 *
 * 实例需要调用 [observeOwner]，设置观察者，用于自动控制资源的生命周期。
 * 调用 [setUri]，使 [MediaPlayer] 进入初始化状态。
 * 调用 [prepare]，使 [MediaPlayer] 进入准备状态，准备结束后会进入可播放状态。
 * 调用 [start]，使 [MediaPlayer] 进入播放中状态。
 * 调用 [pause]，使 [MediaPlayer] 进入暂停状态。
 *
 * 调用 [setOnPreparedListener] 设置视频准备完毕回调。
 * 调用 [setOnErrorListener] 设置视频发生错误回调。
 * 调用 [setOnCompletionListener] 设置视频播放完毕回调。
 * 调用 [setOnProgressListener] 设置视频进度回调。
 *
 * 调用 [setMute]，设置当前视频的静音状态。
 * 调用 [setLooping]，设置视频在播放结束后是否需要循环。
 * 调用 [updateLooping]，如果在 [MediaPlayer] 播放期间， 调用 [setLooping] 不会生效，需要通过 [updateLooping] 去更新 loop 状态。
 *
 * 调用 [seekTo] 跳转视频播放进度，[seekTo] 的参数是播放进度的百分比。
 *
 * 调用 [setSurface] 将 [MediaPlayer] 的播放表面设置为 [surface]，当多个视频播放时，需要设置目标视频的播放表面。
 */
class PlayerController private constructor(private var context: Context) :
    MediaPlayer.OnCompletionListener, DefaultLifecycleObserver {

    /**
     * Never set on the MediaPlayer itself; it is called from MSG_ON_PREPARED once the blocking
     * prepare() on the player thread returns.
     */
    private var onPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var onErrorListener: MediaPlayer.OnErrorListener? = null
    private var onCompletionListener: MediaPlayer.OnCompletionListener? = null
    private var progressListener: OnProgressListener? = null
    /**
     * This listener, onErrorListener and onVideoSizeChangedListener are kept so MSG_RESET can
     * attach them to the new MediaPlayer it builds.
     */
    private var onInfoListener: MediaPlayer.OnInfoListener? = null
    private var onVideoSizeChangedListener: MediaPlayer.OnVideoSizeChangedListener? = null

    // 定义状态变量
    private var uri: Uri? = null
    /**
     * Copied into the player only by MSG_SET_DATA_SOURCE and MSG_SET_LOOP; writing the field alone
     * changes nothing for a video already loaded.
     */
    private var loop: Boolean = false
    private lateinit var playerHandler: Handler
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * This class's own record of the player state, written on the player thread and checked before
     * each MediaPlayer call so calls are made only from states that accept them.
     */
    private var state: Int = STATE_IDLE
    /**
     * Starts as true, so a video plays silent until setMute(false) is called.
     */
    private var mute: Boolean = true
    /**
     * Runs on the main looper; every MSG_ON_* message ends here, so listeners are always called on
     * the main thread.
     */
    private val mainCallback: Handler.Callback = Handler.Callback {
        return@Callback when (it.what) {
            MSG_ON_PREPARED -> {
                onPreparedListener?.onPrepared(mediaPlayer)
                true
            }

            MSG_ON_ERROR -> {
                // The what code is always MEDIA_ERROR_UNKNOWN; arg1 becomes the extra, 0 for an
                // IOException and MEDIA_ERROR_UNKNOWN for an IllegalStateException.
                onErrorListener?.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, it.arg1)
                true
            }

            MSG_ON_COMPLETION -> {
                onCompletionListener?.onCompletion(mediaPlayer)
                true
            }

            MSG_ON_PROGRESS -> {
                // arg1 is the position and arg2 the duration in milliseconds; either is -1 when
                // the player was not ready while being read.
                progressListener?.onProgress(it.arg1, it.arg2)
                // This clears earlier polls only, then queues one new poll. The poll keeps
                // repeating only while the state stays STATE_PLAYING.
                playerHandler.removeMessages(MSG_GET_PROGRESS)
                playerHandler.sendEmptyMessage(MSG_GET_PROGRESS)
                true
            }

            else -> {
                false
            }
        }
    }
    private val mainHandler: Handler = Handler(Looper.getMainLooper(), mainCallback)

    companion object {
        private const val MSG_SURFACE: Int = 8
        private const val MSG_START: Int = 3
        private const val MSG_PAUSE: Int = 4
        private const val MSG_SET_DATA_SOURCE: Int = 1
        private const val MSG_PREPARE: Int = 2
        private const val MSG_GET_PROGRESS: Int = 5
        private const val MSG_RESET: Int = 6
        private const val MSG_SEEK_TO: Int = 7
        private const val MSG_SET_LOOP: Int = 16
        private const val MSG_ON_PREPARED: Int = 17
        private const val MSG_ON_ERROR: Int = 18
        private const val MSG_ON_COMPLETION: Int = 19
        private const val MSG_ON_PROGRESS: Int = 20
        private const val MSG_DESTROY: Int = 9

        private const val STATE_IDLE: Int = 1
        private const val STATE_INITIALIZED: Int = 2
        private const val STATE_PREPARED: Int = 3
        private const val STATE_PLAYING: Int = 4
        private const val STATE_PAUSED: Int = 5
        private const val STATE_COMPLETED: Int = 7

        // One controller per process; later getInstance calls swap in the given context, which
        // MSG_SET_DATA_SOURCE reads.
        private var instance: PlayerController? = null

        @Synchronized
        fun getInstance(applicationContext: Context): PlayerController {
            if (instance == null) {
                instance = PlayerController(applicationContext)
            } else {
                instance!!.context = applicationContext
            }
            return instance!!
        }
    }

    /**
     * Runs on the HandlerThread made in onCreate, so messages are handled one at a time in queue
     * order and blocking calls such as prepare() stay off the main thread.
     */
    private val playerCallback: Handler.Callback = Handler.Callback {
        return@Callback when (it.what) {
            MSG_SET_DATA_SOURCE -> {
                uri?.let { myUri ->
                    try {
                        // Pausing and resetting drop any loaded video; state moves from idle to
                        // initialized so that MSG_PREPARE will accept it.
                        if (isPlaying()) {
                            mediaPlayer.pause()
                            state = STATE_PAUSED
                        }
                        mediaPlayer.reset()
                        state = STATE_IDLE
                        mediaPlayer.setDataSource(context, myUri)
                        // Because the loop flag is applied here, setLooping called before setUri
                        // takes effect for the new video.
                        mediaPlayer.isLooping = loop
                        state = STATE_INITIALIZED
                    } catch (e: IOException) {
                        // The error is reported to the main thread, then sendReset replaces the
                        // player, leaving state idle so a new setUri is needed.
                        val msg = Message()
                        msg.what = MSG_ON_ERROR
                        msg.arg1 = 0
                        mainHandler.sendMessage(msg)
                        sendReset()
                    } catch (e: java.lang.IllegalStateException) {
                        val msg = Message()
                        msg.what = MSG_ON_ERROR
                        msg.arg1 = MediaPlayer.MEDIA_ERROR_UNKNOWN
                        mainHandler.sendMessage(msg)
                        sendReset()
                    }
                }
                true
            }

            MSG_PREPARE -> {
                // Any other state drops the message, e.g. prepare() called before setUri or after
                // an error reset.
                if (state == STATE_INITIALIZED) {
                    try {
                        // Synchronous prepare blocks this thread until the source is ready, so a
                        // MSG_START queued behind it finds state prepared.
                        mediaPlayer.prepare()
                        state = STATE_PREPARED
                        mainHandler.sendEmptyMessage(MSG_ON_PREPARED)
                    } catch (e: IOException) {
                        val msg = Message()
                        msg.what = MSG_ON_ERROR
                        msg.arg1 = 0
                        mainHandler.sendMessage(msg)
                        sendReset()
                    } catch (e: java.lang.IllegalStateException) {
                        val msg = Message()
                        msg.what = MSG_ON_ERROR
                        msg.arg1 = MediaPlayer.MEDIA_ERROR_UNKNOWN
                        mainHandler.sendMessage(msg)
                        sendReset()
                    }
                }
                true
            }

            MSG_START -> {
                // isReady covers prepared, paused and completed; starting from completed plays the
                // video again from its beginning.
                if (isReady()) {
                    try {
                        mediaPlayer.start()
                        state = STATE_PLAYING
                        // Opens the progress loop whose other half is MSG_ON_PROGRESS in
                        // mainCallback.
                        playerHandler.sendEmptyMessage(MSG_GET_PROGRESS)
                        // Volume is applied on every start, so a mute change made while the player
                        // was not ready takes effect here.
                        if (mute) {
                            mediaPlayer.setVolume(0f, 0f)
                        } else {
                            mediaPlayer.setVolume(1f, 1f)
                        }
                    } catch (e: IllegalStateException) {
                        Logger.error("PlayerController", "Player IllegalStateException  ${e.message}")
                    }
                }
                true
            }

            MSG_GET_PROGRESS -> {
                // Once state leaves playing, this message posts nothing and the loop ends.
                if (isPlaying()) {
                    try {
                        val pos = currentPosition()
                        val dur = duration()
                        val msg = Message()
                        msg.what = MSG_ON_PROGRESS
                        msg.arg1 = pos
                        msg.arg2 = dur
                        mainHandler.sendMessage(msg)
                    } catch (e: java.lang.IllegalStateException) {
                        val msg = Message()
                        msg.what = MSG_ON_ERROR
                        msg.arg1 = MediaPlayer.MEDIA_ERROR_UNKNOWN
                        mainHandler.sendMessage(msg)
                        sendReset()
                    }
                }
                true
            }

            MSG_PAUSE -> {
                // Pending polls are removed on both threads so no progress report arrives after
                // the pause.
                if (isPlaying()) {
                    mediaPlayer.pause()
                    state = STATE_PAUSED
                    playerHandler.removeMessages(MSG_GET_PROGRESS)
                    mainHandler.removeMessages(MSG_ON_PROGRESS)
                }
                true
            }

            MSG_RESET -> {
                if (isPlaying()) {
                    mediaPlayer.pause()
                    state = STATE_PAUSED
                }
                // Replaces the player entirely: reset and release, then a new MediaPlayer set up
                // as in onCreate with the stored listeners attached.
                try {
                    mediaPlayer.reset()
                    mediaPlayer.release()
                    mediaPlayer = MediaPlayer()
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    mediaPlayer.setScreenOnWhilePlaying(true)
                    mediaPlayer.setOnCompletionListener(this)
                    mediaPlayer.setOnErrorListener(onErrorListener)
                    mediaPlayer.setOnInfoListener(onInfoListener)
                    mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener)
                    state = STATE_IDLE
                } catch (e: java.lang.IllegalStateException) {
                    Logger.error("PlayerController", "Player IllegalStateException  ${e.message}")
                }
                false
            }

            MSG_SEEK_TO -> {
                // Seeking only in these states means duration() below returns a real length
                // instead of -1.
                if (isReady() || isPlaying()) {
                    val obj = it.obj
                    if (obj is Float) {
                        run {
                            // progress is a fraction of the duration: 0.25 with a duration of
                            // 80000 ms seeks to 20000 ms.
                            var seekTo = (obj * duration())
                            try {
                                // The Long overload with SEEK_CLOSEST exists only from API 26.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    mediaPlayer.seekTo(
                                        seekTo.toLong(), MediaPlayer.SEEK_CLOSEST
                                    )
                                } else {
                                    mediaPlayer.seekTo(seekTo.toInt())
                                }
                            } catch (e: java.lang.IllegalStateException) {
                                Logger.error("PlayerController", "Player IllegalStateException  ${e.message}")

                            }
                        }
                    }
                }
                false
            }

            MSG_SURFACE -> {
                try {
                    val obj = it.obj
                    // Applied in any state; setSurface drops earlier pending surface messages, so
                    // only the newest queued surface is set.
                    if (obj is Surface) {
                        mediaPlayer.setSurface(obj)
                    }
                } catch (e: java.lang.IllegalStateException) {
                    Logger.error("PlayerController", "Player IllegalStateException  ${e.message}")
                }
                false
            }

            MSG_SET_LOOP -> {
                try {
                    // Copies the current loop field onto the loaded player without reloading the
                    // video.
                    mediaPlayer.isLooping = loop
                } catch (e: IllegalStateException) {
                    Logger.error("PlayerController", "Player IllegalStateException: $e ")
                }
                false
            }

            MSG_DESTROY -> {
                // After this release mediaPlayer cannot be used until a later onCreate builds a
                // new one.
                try {
                    if (isPlaying()) {
                        mediaPlayer.pause()
                    }
                    // release is called in every state. After a release the state is set back to
                    // idle.
                    mediaPlayer.release()
                    state = STATE_IDLE
                } catch (e: java.lang.IllegalStateException) {
                    Logger.error("PlayerController", "Player IllegalStateException  ${e.message}")
                }
                false
            }

            else -> {
                false
            }
        }
    }

    @SuppressLint("InlinedApi")
    private fun sendReset() {
        // A null token removes every pending message and callback, so a queued prepare, start or
        // seek cannot run against the player being replaced.
        playerHandler.removeCallbacksAndMessages(null)
        playerHandler.sendEmptyMessage(MSG_RESET)
    }

    @MainThread
    fun setOnPreparedListener(prepareListener: MediaPlayer.OnPreparedListener) {
        this.onPreparedListener = prepareListener
    }

    fun setOnVideoSizeChangedListener(sizeChangedListener: MediaPlayer.OnVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = sizeChangedListener
        // Set straight on the current player from the calling thread and also stored for reuse
        // after a reset.
        mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener)
    }

    @SuppressLint("InlinedApi")
    @MainThread
    fun setSurface(surface: Surface) {
        // Only the newest surface request stays queued.
        playerHandler.removeMessages(MSG_SURFACE)
        val msg = Message()
        msg.what = MSG_SURFACE
        msg.obj = surface
        playerHandler.sendMessage(msg)
    }

    fun setUri(uri: Uri) {
        this.uri = uri
        // Every pending player message is dropped, including a prepare or start queued for the
        // previous video, so prepare must be called after setUri; it then queues behind
        // MSG_SET_DATA_SOURCE.
        playerHandler.removeCallbacksAndMessages(null)
        playerHandler.sendEmptyMessage(MSG_SET_DATA_SOURCE)
        // Stops progress of the previous video from reaching the listener.
        mainHandler.removeMessages(MSG_ON_PROGRESS)
    }

    @MainThread
    fun start() {
        // MSG_START is queued before MSG_GET_PROGRESS, so the poll is handled after state has
        // become playing.
        mainHandler.removeMessages(MSG_ON_PROGRESS)
        playerHandler.removeMessages(MSG_START)
        playerHandler.sendEmptyMessage(MSG_START)
        playerHandler.removeMessages(MSG_GET_PROGRESS)
        playerHandler.sendEmptyMessage(MSG_GET_PROGRESS)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Each onCreate starts a new HandlerThread and MediaPlayer; the lateinit fields are usable
        // only after this runs.
        val thread = HandlerThread("gallery-media-player")
        thread.start()
        playerHandler = Handler(thread.looper, playerCallback)
        mediaPlayer = MediaPlayer()
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
        mediaPlayer.setScreenOnWhilePlaying(true)
        mediaPlayer.setOnCompletionListener(this)
        state = STATE_IDLE
    }

    fun isReady(): Boolean {
        // Idle and initialized count as neither ready nor playing.
        return (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED)
    }

    fun isPlaying(): Boolean {
        return state == STATE_PLAYING
    }

    override fun onCompletion(mp: MediaPlayer?) {
        // Completed counts as ready, so start can replay; removing pending completion messages
        // before sending keeps one callback queued.
        state = STATE_COMPLETED
        mainHandler.removeMessages(MSG_ON_PROGRESS)
        playerHandler.removeMessages(MSG_GET_PROGRESS)
        mainHandler.removeMessages(MSG_ON_COMPLETION)
        mainHandler.sendEmptyMessage(MSG_ON_COMPLETION)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Pending work is dropped and MSG_DESTROY queued without delay; quitSafely still delivers
        // messages already due, so the release runs before the looper stops.
        playerHandler.removeCallbacksAndMessages(null)
        mainHandler.removeMessages(MSG_ON_PROGRESS)
        playerHandler.sendEmptyMessage(MSG_DESTROY)
        playerHandler.looper.quitSafely()
    }

    @MainThread
    fun pause() {
        // Polling stops on both queues right away; state changes only when the player thread
        // handles MSG_PAUSE.
        playerHandler.removeMessages(MSG_PAUSE)
        playerHandler.sendEmptyMessage(MSG_PAUSE)
        playerHandler.removeMessages(MSG_GET_PROGRESS)
        mainHandler.removeMessages(MSG_ON_PROGRESS)
    }

    fun prepare() {
        playerHandler.removeMessages(MSG_PREPARE)
        playerHandler.sendEmptyMessage(MSG_PREPARE)
    }

    private fun duration(): Int {
        // Returns -1 when the player is neither ready nor playing, or when the call throws;
        // currentPosition follows the same rule.
        return if (isReady() || isPlaying()) {
            try {
                mediaPlayer.duration
            } catch (e: IllegalStateException) {
                Logger.debug("PlayerController", "Player IllegalStateException:${e.message}")
                -1
            }
        } else -1
    }

    private fun currentPosition(): Int {
        return if (isReady() || isPlaying()) {
            try {
                mediaPlayer.currentPosition
            } catch (e: IllegalStateException) {
                Logger.debug("PlayerController", "Player IllegalStateException:${e.message}")
                -1
            }
        } else -1
    }

    @SuppressLint("InlinedApi")
    @MainThread
    fun seekTo(progress: Float) {
        playerHandler.removeMessages(MSG_SEEK_TO)
        val msg = Message()
        msg.what = MSG_SEEK_TO
        msg.obj = progress
        playerHandler.sendMessage(msg)
    }

    /**
     * 设置是否循环播放，在播放期间调用此方法不会生效，需要调用 [updateLooping] 去更新状态
     */
    fun setLooping(loop: Boolean) {
        this.loop = loop
    }

    /**
     * 更新是否循环播放状态
     */
    @SuppressLint("InlinedApi")
    fun updateLooping(loop: Boolean) {
        this.loop = loop
        playerHandler.removeMessages(MSG_SET_LOOP)
        // Any earlier pending loop update is replaced by this one.
        playerHandler.sendEmptyMessage(MSG_SET_LOOP)
    }

    fun setMute(isMute: Boolean) {
        mute = isMute
        // Runs on the caller's thread; when not ready or playing only the flag changes and
        // MSG_START applies it later.
        if (isReady() || isPlaying()) {
            if (isMute) {
                mediaPlayer.setVolume(0f, 0f)
            } else {
                mediaPlayer.setVolume(1f, 1f)
            }
        }
    }

    /** Applied to a prepared or playing video; MediaPlayer takes speeds from API 23. */
    fun setPlaybackSpeed(speed: Float) {
        // For example 2.0f doubles the rate; outside these states the call does nothing and the
        // speed is not stored.
        if ((isReady() || isPlaying()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.playbackParams = mediaPlayer.playbackParams.setSpeed(speed)
        }
    }

    fun setOnCompletionListener(completionListener: MediaPlayer.OnCompletionListener) {
        this.onCompletionListener = completionListener
    }

    fun setOnErrorListener(errorListener: MediaPlayer.OnErrorListener) {
        this.onErrorListener = errorListener
        // Attached to the player for errors MediaPlayer reports itself, and also called by
        // mainCallback for exceptions caught in playerCallback.
        mediaPlayer.setOnErrorListener(errorListener)
    }

    fun setOnInfoListener(infoListener: MediaPlayer.OnInfoListener) {
        this.onInfoListener = infoListener
        mediaPlayer.setOnInfoListener(infoListener)
    }

    fun setOnProgressListener(progressListener: OnProgressListener) {
        this.progressListener = progressListener
    }

    fun observeOwner(owner: LifecycleOwner) {
        // If the owner is already created or later, the lifecycle replays onCreate at once, which
        // builds the thread and the player.
        owner.lifecycle.addObserver(this)
    }
}
