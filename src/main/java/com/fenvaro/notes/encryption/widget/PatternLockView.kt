/*
 * Turns a drag across a 3 x 3 grid into an ordered list of dots. onTouchEvent passes each touch
 * point, batched history included, through cellAt and join, which append newly reached dots to
 * cells, and on lift the listener gets a copy of that list. onDraw reads the same cells and finger
 * position, so the pattern stays drawn until clearPattern or the next touch.
 */
package com.fenvaro.notes.encryption.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A 3 x 3 grid of dots. A finger drawn across the dots joins them; on lifting, the listener gets
 * the joined dots in order, numbered 0 to 8 row by row.
 */
class PatternLockView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    /**
     * Joined dots in the order reached; join never adds a dot twice, so this holds at most nine.
     */
    private val cells = mutableListOf<Int>()
    private var onPattern: ((List<Int>) -> Unit)? = null
    /**
     * -1 marks that no finger is down, which hides the trailing line in onDraw.
     */
    private var fingerX = -1f
    private var fingerY = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#1E6FD9")
        strokeWidth = 4f * resources.displayMetrics.density
    }

    fun setOnPatternListener(listener: (List<Int>) -> Unit) {
        onPattern = listener
    }

    fun clearPattern() {
        cells.clear()
        invalidate()
    }

    private fun centerX(cell: Int) = width / 3f * (cell % 3 + 0.5f)
    private fun centerY(cell: Int) = height / 3f * (cell / 3 + 0.5f)

    /** The dot under the point, when the point is within a third of a cell of its centre. */
    private fun cellAt(x: Float, y: Float): Int? {
        // In a 900 x 900 view, (520, 480) gives column 1, row 1, cell 4 centred at (450, 450);
        // reach is 100, and 70*70 + 30*30 = 5800 is within 100*100, so the point counts.
        val col = (x / (width / 3f)).toInt()
        val row = (y / (height / 3f)).toInt()
        if (col !in 0..2 || row !in 0..2) return null
        val cell = row * 3 + col
        val reach = minOf(width, height) / 9f
        val dx = x - centerX(cell)
        val dy = y - centerY(cell)
        return if (dx * dx + dy * dy <= reach * reach) cell else null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            // DOWN only resets the list, then falls through to join its own point like a move.
            MotionEvent.ACTION_DOWN -> cells.clear()
            MotionEvent.ACTION_UP -> {
                fingerX = -1f
                invalidate()
                // cells is kept after lift, so the finished pattern stays on screen; the listener
                // gets a copy, which later touches don't change.
                if (cells.isNotEmpty()) onPattern?.invoke(cells.toList())
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                clearPattern()
                return true
            }
        }
        // Points batched since the last event are joined first, so a fast swipe can still catch
        // dots it passed between events.
        for (i in 0 until event.historySize) join(event.getHistoricalX(i), event.getHistoricalY(i))
        join(event.x, event.y)
        fingerX = event.x
        fingerY = event.y
        invalidate()
        return true
    }

    private fun join(x: Float, y: Float) {
        val cell = cellAt(x, y) ?: return
        if (cell !in cells) cells.add(cell)
    }

    override fun onDraw(canvas: Canvas) {
        val radius = minOf(width, height) / 30f
        for (cell in 0..8) {
            paint.style = if (cell in cells) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(centerX(cell), centerY(cell), radius, paint)
        }
        for (i in 1 until cells.size) {
            canvas.drawLine(centerX(cells[i - 1]), centerY(cells[i - 1]), centerX(cells[i]), centerY(cells[i]), paint)
        }
        if (cells.isNotEmpty() && fingerX >= 0) {
            canvas.drawLine(centerX(cells.last()), centerY(cells.last()), fingerX, fingerY, paint)
        }
    }
}
