package com.fenvaro.notes.encryption.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Four PIN places: a filled dot for each digit entered, a ring for each one still to come. */
class PinInputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    private val length = 4
    private var number = ""
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#828282")
        strokeWidth = 3f * resources.displayMetrics.density
    }

    /** The colour of the dots and rings. */
    fun enableTouchPaint(color: Int) {
        paint.color = color
        invalidate()
    }

    fun setNumber(number: String) {
        this.number = number.take(length)
        invalidate()
    }

    fun clearInput() = setNumber("")

    override fun onDraw(canvas: Canvas) {
        val step = width / length.toFloat()
        val radius = minOf(step, height.toFloat()) / 4f
        for (i in 0 until length) {
            paint.style = if (i < number.length) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(step * i + step / 2f, height / 2f, radius, paint)
        }
    }
}
