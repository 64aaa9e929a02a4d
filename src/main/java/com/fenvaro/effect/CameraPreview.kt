/*
 * Runs camera frames through a GPU effect pipeline and shows the result in this SurfaceView.
 * Frames come from the ExtTextureConverter callback and are posted to one consumer HandlerThread.
 * From there they go either to MediaPipe segmentation, which feeds the effect process from
 * EglContextListener, or straight into the effect process. The effect process output goes through
 * outputCallback to textureToSurfaceConverter, which draws it on the view's surface and on any
 * added surfaces. setSurfaceTextureListener has to run before the other converter calls, and init
 * registers the EGL listener that later sets segmentation.
 */
package com.fenvaro.effect

import android.content.Context
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.os.Handler
import android.os.HandlerThread
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import com.fenvaro.media.matrix.proc.output.TextureDataOutput
import com.google.mediapipe.framework.GlSyncToken
import com.google.mediapipe.framework.TextureFrame
import com.google.mediapipe.solutions.segmentation.stream.Segmentation
import config.ProcessConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import process.Effect
import process.EffectProcess
import texture.ExtTextureConverter
import texture.GlFrame
import texture.TextureToSurfaceConverter
import kotlinx.coroutines.Dispatchers

class CameraPreview(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs) {
    /**
     * Gets the converter's SurfaceTexture through the TextureView callback shape, with a width and
     * height of 0 on creation.
     */
    private var surfaceTextureListener: TextureView.SurfaceTextureListener? = null
    /**
     * Kept so reapplyEffects can push fresh copies of the caller's effects again.
     */
    private var srcEffectList: List<Effect>? = null
    private var textureToSurfaceConverter: TextureToSurfaceConverter
    /**
     * Written from an IO coroutine in EglContextListener and read on the consumer thread, so
     * writes must be visible across threads.
     */
    @Volatile
    internal var segmentation: Segmentation? = null
    /**
     * Only changed by tasks posted to consumerHandler, so it is read and written on the consumer
     * thread alone.
     */
    private var segmentationEnabled: Boolean = false
    private val consumerThread = HandlerThread("ExtTextureConverterConsumer")
    /**
     * The thread is started on the first use of this handler, from onFrameAvailable or
     * setSegmentationConsumer.
     */
    private val consumerHandler by lazy {
        consumerThread.start()
        Handler(consumerThread.looper)
    }
    private val holderCallback = object : SurfaceHolder.Callback {
        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            // Locks the buffer size to the size the holder reports, so the converter renders at
            // that size.
            holder.setFixedSize(width, height)
        }

        override fun surfaceCreated(holder: SurfaceHolder) {
            // The view's own surface joins the converter's outputs for as long as the holder keeps
            // it.
            textureToSurfaceConverter.addSurface(holder.surface, TextureToSurfaceConverter.SurfaceType.SURFACE_TYPE_ON_SCREEN)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            textureToSurfaceConverter.removeSurface(holder.surface)
        }

    }
    private lateinit var mExtTextureConverter: ExtTextureConverter
    private val extTextureCallback = object : ExtTextureConverter.Callback {
        override fun onSurfaceTextureCreated(surfaceTexture: SurfaceTexture) {
            surfaceTextureListener?.onSurfaceTextureAvailable(surfaceTexture, 0, 0)

        }

        override fun onSurfaceTextureReleased(texture: SurfaceTexture?) {
            surfaceTextureListener?.onSurfaceTextureDestroyed(texture!!)

        }

        // Work is posted so that frame routing and segmentationEnabled changes happen in one order
        // on one thread.
        override fun onFrameAvailable(frame: GlFrame) {
            // Frames go through segmentation when it is enabled, otherwise straight to the effect process
            consumerHandler.post {
                if (isSegmentationEnabled() && segmentation != null) {
                    segmentation!!.send(object : TextureFrame {
                        // This is wall-clock time at the moment it is read, not the time the frame
                        // was captured.
                        override fun getTimestamp(): Long {
                            return System.currentTimeMillis()
                        }

                        override fun getTextureName(): Int {
                            return frame.textureName()
                        }

                        override fun getWidth(): Int {
                            return frame.width()
                        }

                        override fun getHeight(): Int {
                            return frame.height()
                        }

                        override fun release() {
                            frame.release()
                        }

                        override fun release(token: GlSyncToken?) {
                            // The sync token is released before the GlFrame.
                            token?.release()
                            frame.release()
                        }

                    })
                } else {
                    mProcess.processFrame(frame)
                }
            }

        }

    }
    private val outputCallback: TextureDataOutput = object : TextureDataOutput() {
        override fun onTextureOutput(frame: GlFrame) {
            // Every frame that leaves the effect process is drawn to all surfaces registered with
            // the converter.
            textureToSurfaceConverter.render(frame)
        }
    }
    /**
     * Built on first access, which init makes through mProcess, so the process exists before any
     * converter uses its render context.
     */
    private val gpuProcess: EffectProcess by lazy {
        val processor = ProcessConfig.Builder(
            0, "CameraPreview_gpuImageProcess",
            outputCallback, true, true
        ).build()
        EffectProcess(processor)
    }
    /**
     * Same instance as mProcess and gpuProcess.
     */
    val cameraEffectProcess: EffectProcess
        get() = mProcess

    val mProcess: EffectProcess
        get() = gpuProcess

    init {
        // The converter shares the process's render context, so it can draw the process's output
        // textures.
        textureToSurfaceConverter = TextureToSurfaceConverter(mProcess.renderContext(), "TextureToSurfaceConverter")
        // Added after the converter exists, because surfaceCreated uses it at once.
        holder.addCallback(holderCallback)
        textureToSurfaceConverter.setActive(true)

        mProcess.addEglContextListener(EglContextListener(context, this))
    }

    fun addOutputSurface(surface: Any?, isViewShow: Boolean) {
        // A null surface is ignored; otherwise the flag picks the surface type handed to the
        // converter.
        surface?.apply {
            textureToSurfaceConverter.addSurface(
                surface,
                if (!isViewShow) TextureToSurfaceConverter.SurfaceType.SURFACE_TYPE_ON_SCREEN else TextureToSurfaceConverter.SurfaceType.SURFACE_TYPE_OFF_SCREEN
            )
        }
    }

    fun setSurfaceTextureListener(l: TextureView.SurfaceTextureListener) {
        surfaceTextureListener = l
        // setPreviewSize, setEffects and onDetachedFromWindow use this lateinit field, so this
        // must be called before them.
        mExtTextureConverter = ExtTextureConverter(mProcess.renderContext(), extTextureCallback, 3, 3,"ExtTextureConverter")
        mExtTextureConverter.setActive(true)
    }

    /**
     * Draws the current frame again through the effect process.
     */
    fun requestRender() {
        mExtTextureConverter.refresh()
    }

    fun isSegmentationEnabled(): Boolean {
        return segmentationEnabled
    }

    fun removeOutputSurface(surface: Any) {
        textureToSurfaceConverter.removeSurface(surface)
    }

    fun setPreviewSize(previewWidth: Int, previewHeight: Int) {
        // Sets the input texture size on the converter.
        mExtTextureConverter.setSize(previewWidth,previewHeight)
        Log.e("gpuTest","setAspectRatio previewWidth=$previewWidth  previewHeight=$previewHeight TextureViewWidth=${getWidth()}  TextureViewHeight=${getHeight()}  ")
    }

    /**
     * The caller's list is kept as given, and only copies go to the process. A BACKGROUND_BLUR
     * effect is always appended last, and frames go through segmentation for its mask.
     */
    fun setEffects(srcEffectList: List<Effect>) {
        this.srcEffectList = srcEffectList
        val mutableList = mutableListOf<Effect>()
        for (i in srcEffectList) {
            mutableList.add(Effect.copyOf(i))
        }
        mutableList.add(Effect(Effect.Type.BACKGROUND_BLUR, context))
        // This is a post, so frames already queued on the consumer thread still take the path they
        // were queued for.
        setSegmentationConsumer(true)

        mProcess.setEffects(mutableList)
        // Redraws the current frame so the new effect list shows at once.
        mExtTextureConverter.refresh()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Closing segmentation runs in the background, so it may finish after the process below is
        // released.
        CoroutineScope(Dispatchers.IO).launch {
            segmentation?.close()
        }
        mExtTextureConverter.release()
        // Messages already due still run; then the looper stops.
        consumerThread.quitSafely()
        textureToSurfaceConverter.release()
        mProcess.release()
    }

    /**
     * Sends copies of the stored list without the BACKGROUND_BLUR that setEffects appends. It does
     * nothing if setEffects was never called.
     */
    fun reapplyEffects() {
        val toMutableList = arrayListOf<Effect>()
        srcEffectList?.run {
            for (effect in this) {
                toMutableList.add(Effect.copyOf(effect))
            }
            mProcess.setEffects(toMutableList)
        }
    }

    /** Gets the faces found in each segmented frame, as boxes in this view's pixels. */
    interface PreviewListener {
        fun onFacesDetected(faces: List<RectF>)
    }

    fun setSegmentationConsumer(value: Boolean) {
        // Posted so the change is ordered with the frames already waiting on the consumer thread.
        consumerHandler.post { segmentationEnabled = value }
    }

    /**
     * Read by the segmentation result listener. While it is null, detected faces are dropped.
     */
    var previewListener: PreviewListener? = null


}
