/*
 * Wraps the native "mediacv" library, which is loaded when the companion object is first
 * initialized, and exposes its external functions as static methods on MediaCVJava. Most Kotlin
 * wrappers below forward their arguments unchanged to one external function. Native state crosses
 * the boundary as Long values: the Long from createDetector is what the detector processing,
 * buffer-full and delete calls take, and image frames are read through the imageFrameGet functions
 * and freed with deleteImageFrame. Detection results come back as byte arrays, which
 * notifyDetected decodes into a DetectResult for the QuadrilateralDetector listener.
 */
package com.fenvaro.media.cv

import android.graphics.Bitmap
import model.DetectResult
import java.nio.ByteBuffer

class MediaCVJava {
    companion object {
        private const val TAG = "MediaCVJava"

        init {
            // The library loads before any external function can run; if it cannot be found,
            // System.loadLibrary throws UnsatisfiedLinkError during class initialization.
            System.loadLibrary("mediacv")
        }

        @JvmStatic
        external fun detectQuadrilateralsSync(
            buffer: ByteArray,
            width: Int,
            height: Int,
        ): ByteArray

        @JvmStatic
        external fun quadrilateralCorrect(
            buffer: ByteArray,
            width: Int,
            height: Int,
            points: ByteArray,
        ): Long

        @JvmStatic
        external fun detectQuadrilateralsSyncBitmap(
            bitmap: Bitmap,
        ): ByteArray

        @JvmStatic
        external fun quadrilateralCorrectBitmap(
            bitmap: Bitmap,
            buffer: ByteArray,
            width: Int,
            height: Int,
        ): Long

        @JvmStatic
        external fun quadrilateralDetectorAndCorrectBitmap(
            bitmap: Bitmap
        ): Long

        @JvmStatic
        external fun quadrilateralDetectorProcessBitmap(
            quadrilateralDetector: Long,
            bitmap: Bitmap,
            rotation: Int
        )

        @JvmStatic
        external fun quadrilateralDetectorProcess(
            quadrilateralDetector: Long,
            buffer: ByteArray,
            width: Int,
            height: Int,
            rotation: Int
        )

        @JvmStatic
        external fun quadrilateralDetectorIsBufferFull(
            quadrilateralDetector: Long
        ): Boolean

        @JvmStatic
        external fun hazeRemover(
            bitmap: Bitmap
        ): Long

        /**
         * The listener object is handed to native code, and the Long returned here is the value
         * the quadrilateralDetector parameters of the functions below expect.
         */
        @JvmStatic
        external fun createQuadrilateralDetector(
            quadrilateralDetectorListener: QuadrilateralDetector
        ): Long

        @JvmStatic
        external fun deleteQuadrilateralDetector(
            quadrilateralDetector: Long
        )

        @JvmStatic
        external fun colorTransfer(
            destImage: Bitmap,
            srcImage: Bitmap
        ): Long

        @JvmStatic
        external fun deleteImageFrame(
            imageFrame: Long
        )

        /**
         * May return null; getImageFrameBuffer passes that null through to its caller.
         */
        @JvmStatic
        external fun imageFrameGetBuffer(imageFrame: Long): ByteArray?

        @JvmStatic
        external fun imageFrameGetWidth(imageFrame: Long): Int

        @JvmStatic
        external fun imageFrameGetHeight(imageFrame: Long): Int

        @JvmStatic
        external fun seamlessBlend(
            sourceImage: Bitmap,
            targetImage: Bitmap,
            blendFactor: Float,
            maskPath: Bitmap,
            seamlessBlendCallback: SeamlessBlendCallback
        ): Boolean

        @JvmStatic
        fun detectQuadrilateralsBitmap(
            bitmap: Bitmap,
        ): ByteArray {
            return detectQuadrilateralsSyncBitmap(bitmap)
        }

        /**
         * The points array fills the native buffer parameter, and outputWidth and outputHeight
         * fill its width and height parameters, in that order.
         */
        @JvmStatic
        fun correctQuadrilateralBitmap(
            bitmap: Bitmap,
            points: ByteArray,
            outputWidth: Int,
            outputHeight: Int,
        ): Long {
            return quadrilateralCorrectBitmap(bitmap, points, outputWidth, outputHeight)
        }

        @JvmStatic
        fun removeHaze(
            bitmap: Bitmap
        ): Long {
            return hazeRemover(bitmap)
        }

        @JvmStatic
        fun createDetector(
            quadrilateralDetectorListener: QuadrilateralDetector
        ): Long {
            return createQuadrilateralDetector(quadrilateralDetectorListener)
        }

        @JvmStatic
        fun processQuadrilateralBuffer(
            quadrilateralDetector: Long,
            buffer: ByteArray,
            width: Int,
            height: Int,
            rotation: Int,
        ) {
            quadrilateralDetectorProcess(quadrilateralDetector, buffer, width, height, rotation)
        }

        @JvmStatic
        fun isDetectorBufferFull(quadrilateralDetector: Long): Boolean {
            return quadrilateralDetectorIsBufferFull(quadrilateralDetector)
        }

        @JvmStatic
        fun getImageFrameBuffer(
            imageFrame: Long
        ): ByteArray? {
            return imageFrameGetBuffer(imageFrame);
        }

        @JvmStatic
        fun getImageFrameWidth(
            imageFrame: Long
        ): Int {
            return imageFrameGetWidth(imageFrame)
        }

        @JvmStatic
        fun getImageFrameHeight(
            imageFrame: Long
        ): Int {
            return imageFrameGetHeight(imageFrame)
        }

        /**
         * Does nothing when the detector is null. With a null points array the listener still gets
         * notifyResult(null), so it sees that detection produced no result instead of getting no
         * call.
         */
        @JvmStatic
        fun notifyDetected(
            quadrilateralDetector: QuadrilateralDetector?,
            scaledPoints: ByteArray?
        ) {
            quadrilateralDetector?.apply {
                if (scaledPoints != null) {
                    // ByteBuffer.wrap shares the array without copying and starts in big-endian
                    // order, so fromBuffer reads the bytes in that order unless it sets another.
                    val points = DetectResult.fromBuffer(ByteBuffer.wrap(scaledPoints))
                    this.notifyResult(points)
                } else {
                    this.notifyResult(null)
                }
            }
        }

        @JvmStatic
        fun onQuadrilateralDetected(
            quadrilateralDetector: QuadrilateralDetector?,
            scaledPoints: ByteArray?
        ) {
            notifyDetected(quadrilateralDetector, scaledPoints)
        }

        @JvmStatic
        fun releaseImageFrame(
            imageFrame: Long
        ) {
            deleteImageFrame(imageFrame)
        }
    }

    /**
     * Has no members; it serves only as the parameter type of the callback passed to
     * seamlessBlend.
     */
    interface SeamlessBlendCallback {
    }
}
