// Stand-in for the native "mediacv" library (libmediacv.so, not to be had here) in place of its JNI
// face src/main/java/com/fenvaro/media/cv/MediaCVJava.kt, with the members the program calls.
// Quadrilateral detection and haze removal can't be had: a frame yields no quadrilateral, a still
// comes back unchanged. The perspective correction of a chosen quadrilateral is done with a
// Matrix. Image frames are RGBA buffers kept under a handle until released.
package com.fenvaro.media.cv

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import model.DetectResult
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class MediaCVJava {
    companion object {
        private class ImageFrame(val buffer: ByteArray, val width: Int, val height: Int)

        private val nextHandle = AtomicLong(1)
        private val detectors = ConcurrentHashMap<Long, QuadrilateralDetector>()
        private val frames = ConcurrentHashMap<Long, ImageFrame>()

        private fun emptyResult(width: Int, height: Int): ByteArray =
            ByteBuffer.allocate(12).putInt(width).putInt(height).putInt(0).array()

        private fun frameOf(bitmap: Bitmap): Long {
            val buffer = ByteBuffer.allocate(bitmap.width * bitmap.height * 4)
            bitmap.copy(Bitmap.Config.ARGB_8888, false).copyPixelsToBuffer(buffer)
            val handle = nextHandle.getAndIncrement()
            frames[handle] = ImageFrame(buffer.array(), bitmap.width, bitmap.height)
            return handle
        }

        @JvmStatic
        fun detectQuadrilateralsBitmap(bitmap: Bitmap): ByteArray = emptyResult(bitmap.width, bitmap.height)

        /** points: the four corners (top left, top right, bottom right, bottom left) as x, y floats. */
        @JvmStatic
        fun correctQuadrilateralBitmap(bitmap: Bitmap, points: ByteArray, outputWidth: Int, outputHeight: Int): Long {
            val corners = ByteBuffer.wrap(points)
            val src = FloatArray(8) { corners.float }
            val w = outputWidth.toFloat()
            val h = outputHeight.toFloat()
            val matrix = Matrix()
            matrix.setPolyToPoly(src, 0, floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h), 0, 4)
            val out = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
            Canvas(out).drawBitmap(bitmap, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
            return frameOf(out)
        }

        @JvmStatic
        fun removeHaze(bitmap: Bitmap): Long = frameOf(bitmap)

        @JvmStatic
        fun createDetector(quadrilateralDetectorListener: QuadrilateralDetector): Long {
            val handle = nextHandle.getAndIncrement()
            detectors[handle] = quadrilateralDetectorListener
            return handle
        }

        @JvmStatic
        fun deleteQuadrilateralDetector(quadrilateralDetector: Long) {
            detectors.remove(quadrilateralDetector)
        }

        @JvmStatic
        fun processQuadrilateralBuffer(quadrilateralDetector: Long, buffer: ByteArray, width: Int, height: Int, rotation: Int) {
            onQuadrilateralDetected(detectors[quadrilateralDetector], null)
        }

        @JvmStatic
        fun isDetectorBufferFull(quadrilateralDetector: Long): Boolean = false

        @JvmStatic
        fun getImageFrameBuffer(imageFrame: Long): ByteArray? = frames[imageFrame]?.buffer

        @JvmStatic
        fun getImageFrameWidth(imageFrame: Long): Int = frames[imageFrame]?.width ?: 0

        @JvmStatic
        fun getImageFrameHeight(imageFrame: Long): Int = frames[imageFrame]?.height ?: 0

        @JvmStatic
        fun notifyDetected(quadrilateralDetector: QuadrilateralDetector?, scaledPoints: ByteArray?) {
            quadrilateralDetector?.notifyResult(scaledPoints?.let { DetectResult.fromBuffer(ByteBuffer.wrap(it)) })
        }

        @JvmStatic
        fun onQuadrilateralDetected(quadrilateralDetector: QuadrilateralDetector?, scaledPoints: ByteArray?) {
            notifyDetected(quadrilateralDetector, scaledPoints)
        }

        @JvmStatic
        fun releaseImageFrame(imageFrame: Long) {
            frames.remove(imageFrame)
        }
    }
}
