package model

import android.graphics.PointF
import java.nio.ByteBuffer

/**
 * Quadrilaterals found in a frame, in the frame's coordinates. Buffer layout (as the detector
 * writes it): width, height and contour count as ints, then for each contour its point count (int)
 * and that many x, y float pairs.
 */
class DetectResult(val width: Int, val height: Int, private val contours: List<Contour>) {

    class Contour(private val points: List<PointF>) {
        val pointCount: Int get() = points.size

        fun pointAt(index: Int): PointF? = points.getOrNull(index)
    }

    val contourCount: Int get() = contours.size

    fun contourAt(index: Int): Contour? = contours.getOrNull(index)

    companion object {
        @JvmStatic
        fun parse(buffer: ByteBuffer): DetectResult {
            val width = buffer.int
            val height = buffer.int
            val contours = List(buffer.int) {
                Contour(List(buffer.int) { PointF(buffer.float, buffer.float) })
            }
            return DetectResult(width, height, contours)
        }

        @JvmStatic
        fun fromBuffer(buffer: ByteBuffer): DetectResult = parse(buffer)
    }
}
