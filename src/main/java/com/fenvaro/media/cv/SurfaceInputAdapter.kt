/*
 * Feeds frames drawn into a SurfaceTexture to an InputAdapter frame callback as RGBA byte arrays,
 * using a dedicated GL thread. The constructor starts TextureInputThread and blocks until that
 * thread reports ready or dies with an uncaught error, which is rethrown. Each frame-available
 * event arrives on a HandlerThread and is posted to the GL thread. There the frame is either
 * rendered into a pixel buffer and passed to the callback, or latched and dropped. Frame size
 * changes reallocate the texture and pixel buffer on the GL thread, and the lifecycle owner's
 * onDestroy releases the thread.
 */
package com.fenvaro.media.cv

import android.graphics.SurfaceTexture
import android.opengl.GLES20
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import gl.FrameRenderer
import gl.GlThread
import gl.GlUtils
import model.Rotation
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import input.InputAdapter

class SurfaceInputAdapter constructor(
    lifecycleOwner: LifecycleOwner,
) : InputAdapter(), DefaultLifecycleObserver {

    private val textureThread = TextureInputThread()
    /**
     * The SurfaceTexture is created in the thread object's constructor, so it is available here
     * even though the thread has not yet started.
     */
    private val surfaceTexture = textureThread.getSurfaceTexture()
    /**
     * Written by the texture thread's uncaught-exception handler and read by the constructor, with
     * both accesses under threadExceptionLock.
     */
    private var threadError: Throwable? = null

    companion object {}

    init {
        textureThread.name = "SurfaceInputAdapter"

        val threadExceptionLock = Object()
        textureThread.uncaughtExceptionHandler =
            Thread.UncaughtExceptionHandler { _, error ->
                synchronized(threadExceptionLock) {
                    threadError = error
                    threadExceptionLock.notify()
                }
            }

        textureThread.start()

        try {
            if (!textureThread.isReady) {
                synchronized(threadExceptionLock) {
                    // Looping guards against spurious wakeups. The wait ends once the thread is
                    // ready or threadError is set; readiness is polled, as nothing notifies it.
                    while (threadError == null && !textureThread.isReady) {
                        threadExceptionLock.wait(10)
                    }
                }
            }
        } catch (ex: InterruptedException) {
            // Restores the interrupt flag that InterruptedException cleared before wrapping the
            // exception, so callers further up can still see the interrupt.
            Thread.currentThread().interrupt()
            Log.e("SurfaceInputAdapter", "thread was unexpectedly interrupted: " + ex.message)
            throw RuntimeException(ex)
        }
        // The handler is needed only during startup; once it is removed, later uncaught errors on
        // the thread no longer land in threadError.
        textureThread.uncaughtExceptionHandler = null

        if (threadError != null) {
            // Releases the thread that was already started before the constructor fails, because
            // the caller never gets an instance it could release.
            textureThread.release()
            throw RuntimeException(threadError)
        }

        // Lifecycle observers must be added on the main thread, and MainScope dispatches there.
        // This lets the adapter be built on another thread, but registration then happens later,
        // not before the constructor returns.
        MainScope().launch {
            lifecycleOwner.lifecycle.addObserver(this@SurfaceInputAdapter)
        }
    }

    fun getSurfaceTexture(): SurfaceTexture {
        return this.surfaceTexture
    }

    /**
     * The texture and pixel buffer exist only after a size set here has gone through
     * reallocateBuffers.
     */
    fun setFrameSize(width: Int, height: Int) {
        textureThread.setSize(width, height)
    }

    fun setFlipEnabled(flipEnabled: Boolean) {
        textureThread.setFlipEnabled(flipEnabled)
    }

    /**
     * Releases the GL thread, then removes this observer so the owner no longer holds the adapter.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        this.textureThread.release()
        owner.lifecycle.removeObserver(this)
    }

    /**
     * The background thread that renders the new frames and calls
     * back to the InputAdapter's frame callback.
     */
    inner class TextureInputThread : GlThread(), SurfaceTexture.OnFrameAvailableListener {
        // Surface texture for the input, created with no specific texture name
        private val frameTexture = SurfaceTexture(0)
        private val frameRenderer = FrameRenderer()
        private var pixelBuffer: ByteBuffer? = null
        private var textureId = 0
        private var frameWidth = 0
        private var frameHeight = 0
        /**
         * Frame-available callbacks run on this thread and only post work to the GL thread, so a
         * busy GL thread does not block the producer's callback.
         */
        private val handlerThread = HandlerThread("tex_in_th_")
        private val handler: Handler
        /**
         * Marks a size stored before the GL thread existed, so that onGlInit allocates buffers for
         * it.
         */
        private var bufferSizeDirty = AtomicBoolean(false)

        init {
            handlerThread.start()
            handler = Handler(handlerThread.looper)

            // Handle frame callbacks in our own separate handler thread
            frameTexture.setOnFrameAvailableListener(this, handler)
        }

        fun getSurfaceTexture(): SurfaceTexture {
            return frameTexture
        }

        /**
         * Passing an unchanged size returns at once. Otherwise, for example, setSize(1280, 720)
         * before GL starts only stores the values and sets the dirty flag; once glHandler exists,
         * applySize runs on the GL thread instead.
         */
        fun setSize(width: Int, height: Int) {
            if (frameWidth == width && frameHeight == height) {
                return
            }
            if (glHandler != null) {
                glHandler!!.post { applySize(width, height) }
            } else {
                frameWidth = width
                frameHeight = height
                bufferSizeDirty.set(true)
            }
        }

        fun setFlipEnabled(flipEnabled: Boolean) {
            frameRenderer.setFlipEnabled(flipEnabled)
        }

        private fun applySize(width: Int, height: Int) {
            frameWidth = width
            frameHeight = height

            reallocateBuffers()
        }

        /**
         * Reallocates only if a size arrived before GL was ready; sizes set later go through
         * applySize.
         */
        override fun onGlInit() {
            super.onGlInit()
            GLES20.glClearColor(0f, 0f, 0f, 1f)
            frameRenderer.initialize()

            if (bufferSizeDirty.get()) {
                reallocateBuffers()
            }
        }

        /**
         * Stops the frame-callback thread and releases the SurfaceTexture before deleting the GL
         * texture, and skips the delete when no texture was ever created.
         */
        override fun onGlRelease() {
            super.onGlRelease()
            frameRenderer.release()
            handlerThread.quit()
            frameTexture.release()
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            }
        }

        /**
         * Runs on handlerThread. The work moves to the GL thread because updateTexImage must run
         * on the thread that owns the GL context.
         */
        override fun onFrameAvailable(surfaceTexture: SurfaceTexture?) {
            if (surfaceTexture != null) {
                glHandler?.post { processFrame(surfaceTexture) }
            }
        }

        private fun processFrame(surfaceTexture: SurfaceTexture) {
            if (surfaceTexture !== frameTexture ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && surfaceTexture.isReleased()
            ) {
                // Ignore frames of other or already released textures
                return
            }

            // This is true when there is no callback or it takes no frame now. The frame is still
            // latched with updateTexImage so the producer keeps getting free buffers.
            if (frameCallback?.isReady() != true) {
                surfaceTexture.updateTexImage()
            } else {
                // Draws the latest frame at the current size into pixelBuffer, using the texture
                // created by reallocateBuffers.
                frameRenderer.render(surfaceTexture, frameWidth, frameHeight, pixelBuffer!!) {
                    drawFrame(
                        textureId,
                        frameWidth, frameHeight
                    )
                }
                // The callback gets the same array for every frame until reallocateBuffers
                // replaces the buffer, and it is always labeled ROTATION_0.
                val pixels = pixelBuffer!!.array()
                frameCallback?.onFrame(
                    pixels,
                    frameWidth,
                    frameHeight,
                    Rotation.ROTATION_0
                )
            }
        }

        /**
         * Clears the dirty flag and resizes the producer's buffers to match. It then replaces the
         * texture, deleting the old one first so it is not leaked, and allocates width*height*4
         * bytes; for 1280x720 that is 3,686,400 bytes.
         */
        private fun reallocateBuffers() {
            bufferSizeDirty.set(false)
            frameTexture.setDefaultBufferSize(frameWidth, frameHeight)
            if (textureId != 0) {
                GLES20.glDeleteTextures(1, intArrayOf(textureId), 0)
            }
            textureId = GlUtils.createTexture(frameWidth, frameHeight)

            // direct buffer holding 4 bytes per pixel
            pixelBuffer = ByteBuffer.allocateDirect(frameWidth * frameHeight * 4)
                .order(ByteOrder.nativeOrder())
        }
    }

}
