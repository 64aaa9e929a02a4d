/*
 * Turns AppCompatSeekBar into a vertical bar by swapping width and height in the measure and size
 * callbacks and by rotating the canvas before drawing. onTouchEvent handles touches itself. It
 * starts tracking only when a press lands on the thumb, sets progress from the vertical position
 * during a drag, and calls the outside listener's start and stop hooks directly. The parent keeps
 * the internal ProgressListener, which passes progress changes on to that outside listener.
 */
package com.fenvaro.photos.gallery.base.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar

class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): AppCompatSeekBar(context, attrs, defStyleAttr) {

    private var tracking = false
    private var changeListener: OnSeekBarChangeListener?= null
    private val progressListener = ProgressListener()

    init {
        super.setOnSeekBarChangeListener(progressListener)
    }

    /**
     * Stores the listener instead of passing it to the parent, so the internal ProgressListener
     * stays attached there.
     */
    override fun setOnSeekBarChangeListener(l: OnSeekBarChangeListener?) {
        changeListener = l
    }

    @Synchronized
    override fun setProgress(progress: Int) {
        super.setProgress(progress)
        // Running onSizeChanged again with the current size makes the parent place the thumb for
        // the new progress.
        this.onSizeChanged(getWidth(), getHeight(), 0, 0)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures with the specs swapped, then swaps the results back, so a bar laid out tall is
        // measured as if it were wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth())
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(h, w, oldh, oldw)
    }

    override fun onDraw(c: Canvas) {
        c.rotate(-90f)
        // After the -90 degree rotation, shifting by the height brings the horizontally drawn bar
        // back inside the view's bounds.
        c.translate(-height.toFloat(), 0f)
        super.onDraw(c)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isEnabled) {
            return false
        }
        if (event == null) {
            return tracking
        }
        when (event.getAction()) {
            MotionEvent.ACTION_DOWN -> {
                // The view is rotated, so the touch point is mapped into the thumb's unrotated coordinates
                val i = height + thumbOffset - event.y.toInt()
                val j = event.x.toInt()
                val thumb = thumb
                thumb?.let {
                    if (it.bounds.contains(i, j)) {
                        tracking = true
                        changeListener?.onStartTrackingTouch(this)
                    }
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                if (tracking) {
                    tracking = false
                    changeListener?.onStopTrackingTouch(this)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (tracking) {
                    // The top edge gives max and the bottom gives 0: with max 100 and height 400,
                    // y 100 gives 100 - 25 = 75.
                    progress = max - (max * event.y / height).toInt()
                }
            }
            else -> {}
        }
        return tracking
    }

    private inner class ProgressListener: OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // fromUser is replaced by tracking, so any change made during a drag reports true, and
            // a change made with no drag reports false.
            changeListener?.onProgressChanged(this@VerticalSeekBar, progress, tracking)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }
}
