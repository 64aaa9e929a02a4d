/*
 * The image is fitted into the view with a centred uniform scale. toView maps image coordinates to
 * view coordinates, and toImage is its inverse; both are rebuilt on size change. Corners are drawn
 * through toView. A touch down picks the nearest corner within three handle radii, and each move
 * maps the finger back through toImage and clamps it to the image. corners() returns a copy.
 */
package imagecorrect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Shows an image fitted into the view with a quadrilateral over it whose four corners (top left,
 * top right, bottom right, bottom left) are dragged with a finger. Corners are kept in image
 * coordinates.
 */
class QuadView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private var bitmap: Bitmap? = null
    /**
     * Entry i*2 is corner i's x and entry i*2+1 its y.
     */
    private val corners = FloatArray(8)
    private val toView = Matrix()
    private val toImage = Matrix()
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.CYAN
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val handleRadius = 12 * resources.displayMetrics.density
    /**
     * The index of the corner being dragged, or -1 while none is.
     */
    private var dragging = -1

    /** Starts from the image's own corners. */
    fun setImage(image: Bitmap) {
        bitmap = image
        val w = image.width.toFloat()
        val h = image.height.toFloat()
        // For a 400 by 300 image this gives 0,0, 400,0, 400,300 and 0,300.
        floatArrayOf(0f, 0f, w, 0f, w, h, 0f, h).copyInto(corners)
        requestLayout()
        invalidate()
    }

    fun corners(): FloatArray = corners.copyOf()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val image = bitmap ?: return
        // Example: a 400 by 300 image in an 800 by 800 view scales by 2 to 800 by 600 and is
        // offset 100 down.
        toView.setRectToRect(RectF(0f, 0f, image.width.toFloat(), image.height.toFloat()),
            RectF(0f, 0f, w.toFloat(), h.toFloat()), Matrix.ScaleToFit.CENTER)
        // The inverse turns touch positions back into image pixels.
        toView.invert(toImage)
    }

    override fun onDraw(canvas: Canvas) {
        val image = bitmap ?: return
        canvas.drawBitmap(image, toView, null)
        val points = FloatArray(8)
        toView.mapPoints(points, corners)
        val path = Path()
        path.moveTo(points[0], points[1])
        for (i in 1 until 4) path.lineTo(points[i * 2], points[i * 2 + 1])
        path.close()
        canvas.drawPath(path, linePaint)
        // Handles are drawn after the outline, so they sit on top of it.
        for (i in 0 until 4) canvas.drawCircle(points[i * 2], points[i * 2 + 1], handleRadius, handlePaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val image = bitmap ?: return false
        val at = floatArrayOf(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val points = FloatArray(8)
                toView.mapPoints(points, corners)
                // Distances are measured in view pixels. Returning false on a miss declines the
                // gesture, so no moves follow for it.
                dragging = (0 until 4).minByOrNull { Math.hypot((points[it * 2] - at[0]).toDouble(), (points[it * 2 + 1] - at[1]).toDouble()) }
                    ?.takeIf { Math.hypot((points[it * 2] - at[0]).toDouble(), (points[it * 2 + 1] - at[1]).toDouble()) <= handleRadius * 3 } ?: -1
                return dragging >= 0
            }
            MotionEvent.ACTION_MOVE -> if (dragging >= 0) {
                // Maps in place into image pixels, then clamps so the corner stays on the image.
                toImage.mapPoints(at)
                corners[dragging * 2] = at[0].coerceIn(0f, image.width.toFloat())
                corners[dragging * 2 + 1] = at[1].coerceIn(0f, image.height.toFloat())
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = -1
        }
        // All other actions are consumed.
        return true
    }
}
