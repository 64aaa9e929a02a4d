/*
 * Takes the effect process's EGL context and, on an IO coroutine, builds a MediaPipe Segmentation
 * that shares it, then stores it on the preview. The result listener turns face boxes into view
 * pixels for previewListener. It then wraps the mask, or the input frame if there is none, and
 * feeds it into the effect process. With segmentation on, the effect process gets its frames from
 * here rather than from the consumer thread.
 */
package com.fenvaro.effect

import android.content.Context
import android.graphics.RectF
import android.util.Log
import com.google.mediapipe.solutions.segmentation.stream.Segmentation
import com.google.mediapipe.solutions.segmentation.stream.SegmentationOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.microedition.khronos.egl.EGLContext
import support.SegmentationSupport
import texture.ExternalGlFrame
import kotlinx.coroutines.Dispatchers

/**
 * Implements the function type so CameraPreview can pass it straight to addEglContextListener.
 */
internal class EglContextListener(
    private val context: Context,
    private val preview: CameraPreview
) :
    (EGLContext) -> Unit {
    override fun invoke(eglContext: EGLContext) {
        // Runs in a coroutine on Dispatchers.IO, not on the thread that calls invoke.
        CoroutineScope(Dispatchers.IO).launch {
            val segmentOptions =
                SegmentationOptions.builder().setLandscapeMode(false).setTrimMaskEdgeIntensity(0.7f)
                    .setClearTransparent(false).setStaticImageMode(false).setEglContext(eglContext)
                    .build()
            // On unsupported devices, or when the constructor throws, segmentation stays null and
            // onFrameAvailable keeps sending frames straight to the process.
            if (SegmentationSupport.isSupported(context)) {
                preview.segmentation = try {
                    Segmentation(context, segmentOptions)
                } catch (e: Exception) {
                    null
                }
                preview.segmentation?.setErrorListener { message, _ ->
                    Log.e("gpuTest", "MediaPipe segmentation error:$message")
                }
                // A null result is skipped, so neither the listener nor the process is called for
                // it.
                preview.segmentation?.setResultListener {
                    it?.run {
                        val multiFaceDetection = multiFaceDetections()
                        val rectFS = mutableListOf<RectF>()
                        val iterator = multiFaceDetection.iterator()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            // The box is relative to the frame. With xmin -0.1 and width 0.5 on a
                            // 1000-pixel view, left becomes 0 and right becomes 400. With xmin 0.8
                            // and width 0.3, right is clamped to 1000.
                            val relativeBoundingBox = next.locationData.relativeBoundingBox
                            // Map the relative box to view pixels, clamped to the view bounds
                            rectFS.add(
                                RectF(
                                    if (relativeBoundingBox.xmin * preview.width < 0) 0f else relativeBoundingBox.xmin * preview.width,
                                    if (relativeBoundingBox.ymin * preview.height < 0) 0f else relativeBoundingBox.ymin * preview.height,
                                    if (relativeBoundingBox.xmin + relativeBoundingBox.width > 1) preview.width.toFloat() else (relativeBoundingBox.xmin + relativeBoundingBox.width) * preview.width,
                                    if (relativeBoundingBox.ymin + relativeBoundingBox.height > 1) preview.height.toFloat() else (relativeBoundingBox.ymin + relativeBoundingBox.height) * preview.height
                                )
                            )

                        }
                        // Called even when the list is empty, which happens when no face is found.
                        preview.previewListener?.onFacesDetected(rectFS)
                        // The mask is preferred; without one, the original input texture goes
                        // through instead.
                        val frame = this.segmentationMask()
                            ?: this.acquireInputTextureFrame()
                        // When the effect process releases this frame, the lambda releases the
                        // object it is given.
                        val processFrame = ExternalGlFrame(frame.textureName, frame.width, frame.height, frame) {
                            it.release()
                        }
                        preview.mProcess.processFrame(processFrame)
                    }
                }

            }
        }
    }
}
