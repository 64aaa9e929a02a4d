/*
 * Wraps the native media library behind MediacvApi. initMediacvModel loads the library, creates
 * the surface input adapter and starts a background handler that polls until the adapter's texture
 * exists, then reports that texture to the caller's listener. bindDetectorView must come after
 * that, because it builds the quadrilateral detector on the same adapter and turns each detection
 * into scaled outline paths on a view. process dehazes a single bitmap apart from the stream, and
 * release detaches the frame callback, frees the detector and stops the handler thread.
 */
package com.fenvaro.mediacv

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.os.Handler
import android.os.HandlerThread
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.camera10.view.DocumentsShapeView
import com.fenvaro.media.cv.MediaCVJava
import com.fenvaro.media.cv.QuadrilateralDetector
import com.fenvaro.media.cv.SurfaceInputAdapter
import cvapi.MediacvApi
import cvapi.TextureListener
import model.DetectResult
import sdk.SdkInitializer

class MediacvImpl: MediacvApi {

    private var surfaceInputAdapter: SurfaceInputAdapter? = null
    private var quadrilateralDetector: QuadrilateralDetector? = null
    private val mediacvHandlerThread = HandlerThread("mediacv")
    /**
     * The getter is lazy, so the thread starts on first use; initMediacvModel's post is the normal
     * first use, and a release without a prior init starts the thread only to quit it.
     */
    private val mediacvHandler: Handler by lazy {
        mediacvHandlerThread.start()
        Handler(mediacvHandlerThread.looper)
    }

    private var mediacvListener: TextureListener? = null

    // Polls every 10 ms until the input surface texture is ready, then hands it to the listener.
    private val mediacvRunnable = object : Runnable {
        override fun run() {
            if (surfaceInputAdapter?.getSurfaceTexture() != null && mediacvListener != null) {
                mediacvListener?.onTextureAvailable(surfaceInputAdapter?.getSurfaceTexture())
                // Drops any other pending posts of this runnable, so the listener gets the texture
                // once per start.
                mediacvHandler.removeCallbacksAndMessages(null)
                return
            }
            mediacvHandler.postDelayed(this,10)
        }
    }


    override fun bindDetectorView(documentsShapeView: DocumentsShapeView) {
        // Throws NullPointerException unless initMediacvModel has already created the adapter.
        quadrilateralDetector = QuadrilateralDetector(surfaceInputAdapter!!)
        quadrilateralDetector?.setListener(QuadrilateralPathCallback(documentsShapeView))
    }

    override fun initMediacvModel(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        listener: TextureListener
    ) {
        SdkInitializer.getInstance().load(context,"mediacv")
        surfaceInputAdapter = SurfaceInputAdapter(lifecycleOwner)
        surfaceInputAdapter?.setFlipEnabled(true)
        this.mediacvListener = listener
        mediacvHandler.post(mediacvRunnable)
    }

    // The still comes back dehazed as the Bitmap the camera screen saves.
    override suspend fun process(bitmap: Bitmap): Bitmap? {
        val frame = MediaCVJava.removeHaze(bitmap)
        try {
            val buffer = MediaCVJava.getImageFrameBuffer(frame) ?: return null
            // ARGB_8888 takes four bytes per pixel, so a 100 x 50 frame needs a buffer of at least
            // 20000 bytes or copyPixelsFromBuffer throws.
            val result = Bitmap.createBitmap(MediaCVJava.getImageFrameWidth(frame),
                MediaCVJava.getImageFrameHeight(frame), Bitmap.Config.ARGB_8888)
            result.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(buffer))
            return result
        } finally {
            // This also runs on the null-buffer return and on exceptions, so the native frame is
            // freed on every path.
            MediaCVJava.releaseImageFrame(frame)
        }
    }

    override fun release() {
        // No frame reaches the detector once it is deleted.
        surfaceInputAdapter?.frameCallback = null
        quadrilateralDetector?.release()
        mediacvHandler.apply {
            removeCallbacksAndMessages(null)
        }
        // quitSafely would still run messages that are already due, but the queue was emptied just
        // above.
        mediacvHandlerThread.quitSafely()

    }

    override fun setDestinationSize(Width: Int, height: Int) {
        surfaceInputAdapter?.setFrameSize(Width,height)
    }

    class QuadrilateralPathCallback(private val view: DocumentsShapeView):
        QuadrilateralDetector.ResultListener {
        override fun onResult(detectResult: DetectResult?) {
            val pathList = mutableListOf<Path>()
            detectResult?.let {
                // Maps detector coordinates onto the view: a 1080-pixel-wide view over a 540-wide
                // result gives a scale of 2, so a point at x = 100 is drawn at 200.
                val widthScale: Float = view.getWidth() / it.width.toFloat()
                val heightScale: Float = view.getHeight() / it.height.toFloat()

                for (n in 0 until  it.contourCount) {
                    val contour = it.contourAt(n)
                    contour?.let { c ->
                        val path = Path()
                        for (m in 0 until  c.pointCount) {
                            val point = c.pointAt(m)
                            point?.let { p ->
                                if (m == 0) {
                                    path.moveTo(p.x * widthScale,p.y * heightScale)
                                } else {
                                    path.lineTo(p.x * widthScale,p.y * heightScale)
                                }
                            }
                        }
                        // Closes each contour back to its first point.
                        path.close()
                        pathList.add(path)
                    }
                }
            }
            // This runs even for a null result, where the empty list leaves the view with no
            // outlines.
            view.setPaths(pathList)
        }

    }

}
