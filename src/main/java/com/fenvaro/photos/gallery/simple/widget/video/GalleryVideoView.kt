package com.fenvaro.photos.gallery.simple.widget.video

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView
import androidx.lifecycle.findViewTreeLifecycleOwner

import theme.ThemeHelper

import resources.BackgroundRes

import messages.ErrorStrings

import playback.OnProgressListener

/**
 * GalleryVideoView can display video to match the size of this view component.
 * It internally uses TextureView for video rendering.
 */
class GalleryVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    TextureView(context, attrs, defStyleAttr),
    TextureView.SurfaceTextureListener {
    private var videoUri: Uri? = null
    private var loop = false
    private var videoWidth = 0
    private var videoHeight = 0
    private var errorDialog: Dialog? = null
    var mLayoutChangedListener: OnLayoutChangedListener? = null
    private var surface: Surface? = null
    private var surfaceTexture: SurfaceTexture? = null
    private var surfaceReleased = false
    private val player: PlayerController
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Both listeners are created once, so every openVideo passes the same instances to the player.
     */
    private val videoSizeListener: MediaPlayer.OnVideoSizeChangedListener = MediaPlayer.OnVideoSizeChangedListener { mp, width, height -> this.onVideoSizeChanged(mp, width, height) }
    private val errorListener: MediaPlayer.OnErrorListener = MediaPlayer.OnErrorListener { mp, what, extra ->
        onPlayerError(context, mp, what, extra)
    }

    init {
        player = PlayerController.getInstance(context.applicationContext)
        // The view listens to its own texture; playback can only open once the texture is
        // available.
        surfaceTextureListener = this
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
    }

    private fun measureVideo(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no video size known yet, measuring falls back to getDefaultSize with 0 as the
        // suggested size.
        var width = getDefaultSize(videoWidth, widthMeasureSpec)
        var height = getDefaultSize(videoHeight, heightMeasureSpec)
        if (videoWidth > 0 && videoHeight > 0) {
            var widthSpecMode = MeasureSpec.getMode(widthMeasureSpec)
            width = MeasureSpec.getSize(widthMeasureSpec)
            var heightSpecMode = MeasureSpec.getMode(heightMeasureSpec)
            height = MeasureSpec.getSize(heightMeasureSpec)
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                // the size is fixed
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                // only the width is fixed, adjust the height to match aspect ratio if possible
                val desiredHeight = width * videoHeight / videoWidth

                // Example: exact width 1080, at most 500 high, 1920x1080 video: desired height 607
                // exceeds 500, so width becomes 1920*500/1080 = 888.
                if (heightSpecMode == MeasureSpec.AT_MOST && desiredHeight > height) {
                    // couldn't match aspect ratio within the constraints
                    width = videoWidth * height / videoHeight
                } else {
                    height = desiredHeight
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                // only the height is fixed, adjust the width to match aspect ratio if possible
                val desiredWidth = height * videoWidth / videoHeight

                if (widthSpecMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    // couldn't match aspect ratio within the constraints
                    height = videoHeight * width / videoWidth
                } else {
                    width = desiredWidth
                }
            } else {
                // neither the width nor the height are fixed, try to use actual video size
                val desiredWidth: Int
                // Height is limited first, then width; both limits can apply in one pass.
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > height) {
                    // too tall, decrease the width to keep the aspect ratio
                    desiredWidth = height * videoWidth / videoHeight
                } else {
                    desiredWidth = videoWidth
                    height = videoHeight
                }
                if (widthSpecMode == MeasureSpec.AT_MOST && desiredWidth > width) {
                    // too wide, decrease the height to keep the aspect ratio
                    height = videoHeight * width / videoWidth
                } else {
                    width = desiredWidth
                }
            }
        }

        setMeasuredDimension(width, height)
        // The listener receives the final measured size on every measure pass.
        if (mLayoutChangedListener != null) {
            mLayoutChangedListener!!.onLayoutChanged(width, height)
        }
    }

    private fun onPlayerError(context: Context?, mp: MediaPlayer?, what: Int, extra: Int): Boolean {
        // The dialog is posted to the main looper so it is built and shown there.
        handler.post {
            showErrorDialog(what, context!!)
        }
        // Returning false lets the completion listener be called as well.
        return false
    }

    private fun showErrorDialog(what: Int, context: Context) {
        if (windowToken == null) {
            // Not attached to a window, so the error dialog cannot be shown.
            return
        }
        val messageId: Int
        if (what == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            messageId = ErrorStrings.errorNotValidForProgressivePlayback
        } else {
            messageId = ErrorStrings.errorCannotPlayVideo
        }
        // Built again whenever it is not showing, so its message follows the latest error's code.
        if (errorDialog == null || !errorDialog!!.isShowing) {
            errorDialog = AlertDialog.Builder(getContext())
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok) { dialog, whichButton ->
                    this.dismissDialog(dialog, whichButton)
                }
                .setCancelable(false)
                .create()
        }
        // The isShowing check keeps repeated errors from showing the dialog again.
        if (errorDialog != null && !errorDialog!!.isShowing) {
            try {
                errorDialog!!.show()
                val backgroundRes = if (ThemeHelper.getInstance(context).isDarkTheme()) BackgroundRes.dialogBackgroundDark else BackgroundRes.dialogBackgroundLight
                errorDialog!!.window?.setBackgroundDrawableResource(backgroundRes)
            } catch (e: Exception) {
                Log.e("GalleryVideoView", "mErrorDialog show error", e)
            }
        }
    }

    private fun dismissDialog(dialog: DialogInterface?, whichButton: Int) {
        if (dialog != null) {
            dialog.dismiss()
        }
    }

    val isPlaying: Boolean
        get() = player.isPlaying()

    private fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        // The size is stored at once; only the layout request is posted.
        videoWidth = width
        videoHeight = height
        handler.post {
            requestLayoutLater()
        }
    }

    private fun requestLayoutLater() {
        // Request layout must be done in main thread. So we post the event into
        // main thread's message queue.
        requestLayout()
    }

    fun pause() {
        player.pause()
        // The screen is kept on only between start and pause.
        this.keepScreenOn = false
    }

    fun setPlaybackSpeed(ratio: Float) {
        player.setPlaybackSpeed(ratio)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        measureVideo(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        this.surfaceTexture = surfaceTexture
        // If a URI is already set this opens it; otherwise setVideo opens it later.
        surface = Surface(surfaceTexture)
        openVideo()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        // ignore
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        surface = null
        surfaceReleased = true
        // Returning false keeps the texture from being released here, so openVideo can reattach
        // it.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
        // ignore
    }

    fun setVideo(uri: Uri, loop: Boolean) {
        videoUri = uri
        this.loop = loop
        openVideo()
    }

    fun start() {
        player.start()
        this.keepScreenOn = true
    }

    fun setLoop(isLoop: Boolean) {
        loop = isLoop
        player.updateLooping(isLoop)
    }

    fun setOnCompletionListener(listener: MediaPlayer.OnCompletionListener) {
        player.setOnCompletionListener(listener)
    }

    fun setOnInfoListener(listener: MediaPlayer.OnInfoListener) {
        player.setOnInfoListener(listener)
    }

    fun setOnPreparedListener(listener: MediaPlayer.OnPreparedListener) {
        player.setOnPreparedListener(listener)
    }

    fun setOnProgressListener(listener: OnProgressListener) {
        player.setOnProgressListener(listener)
    }

    private fun openVideo() {
        // Reattach the kept surface texture after the previous one was released
        if (surfaceReleased && getSurfaceTexture() == null) {
            if (surfaceTexture != null) {
                // The texture kept from onSurfaceTextureAvailable is reused only when the view
                // holds none.
                setSurfaceTexture(surfaceTexture!!)
                surface = Surface(surfaceTexture!!)
            }
        }

        // The flag is cleared on every call, even when no texture could be reattached.
        surfaceReleased = false

        // Called from both setVideo and texture availability; it proceeds only once both a URI and
        // a surface exist, whichever arrives second.
        if (videoUri == null || surface == null) {
            return
        }

        // Listeners and the loop flag are set before setDataSource and prepare, so they are in
        // place before preparation starts.
        player.setOnVideoSizeChangedListener(videoSizeListener)
        player.setOnErrorListener(errorListener)
        player.setLooping(loop)
        player.setUri(videoUri!!)
        player.setSurface(surface!!)
        player.prepare()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The player makes its MediaPlayer and thread when the screen's lifecycle is created, and
        // releases them when it is destroyed.
        findViewTreeLifecycleOwner()?.let { player.observeOwner(it) }
    }

    interface OnLayoutChangedListener {
        fun onLayoutChanged(width: Int, height: Int)
    }

}
