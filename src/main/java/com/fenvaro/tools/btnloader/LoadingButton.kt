/*
 * Button that hides its text and draws a spinning CircularProgressDrawable over itself between
 * start and complete. start saves the text and starts the drawable; onDraw sizes and draws it
 * while loading. complete restores the text and notifies the listener with the outcome.
 */
package com.fenvaro.tools.btnloader

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

/**
 * A button that shows a spinner instead of its text while loading; complete() ends the loading
 * and reports whether it succeeded.
 */
class LoadingButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatButton(context, attrs) {

    interface OnStatusChangedListener {
        fun onCompleted(isSucceed: Boolean) {}
    }

    /**
     * Colored with the text color current when the view is built.
     */
    val loadingDrawable = CircularProgressDrawable(context).apply { setColorSchemeColors(currentTextColor) }
    private var shrinkShape = 0
    private var listener: OnStatusChangedListener? = null
    private var savedText: CharSequence? = null

    var isLoading = false
        private set

    /** 0 keeps the button's shape while loading; any other value shrinks it to a square. */
    fun setShrinkShape(shape: Int) {
        shrinkShape = shape
    }

    fun setOnStatusChangedListener(listener: OnStatusChangedListener) {
        this.listener = listener
    }

    fun start() {
        // A second start keeps the text saved first, and complete without start neither restores
        // text nor notifies.
        if (isLoading) return
        isLoading = true
        savedText = text
        text = ""
        // The callback, with verifyDrawable accepting this drawable, lets the spinner's animation
        // redraw this view.
        loadingDrawable.callback = this
        loadingDrawable.start()
        invalidate()
    }

    fun complete(isSucceed: Boolean) {
        if (!isLoading) return
        isLoading = false
        loadingDrawable.stop()
        text = savedText
        invalidate()
        listener?.onCompleted(isSucceed)
    }

    override fun verifyDrawable(who: android.graphics.drawable.Drawable): Boolean =
        who === loadingDrawable || super.verifyDrawable(who)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isLoading) return
        // Spinner side is 60% of the height, vertically centered: height 100 gives 60, from y 20
        // to 80. With shrinkShape 0 it is centered horizontally, otherwise drawn against the left
        // edge.
        val size = (height * 0.6f).toInt()
        val left = if (shrinkShape == 0) (width - size) / 2 else 0
        loadingDrawable.setBounds(left, (height - size) / 2, left + size, (height + size) / 2)
        loadingDrawable.draw(canvas)
    }
}
