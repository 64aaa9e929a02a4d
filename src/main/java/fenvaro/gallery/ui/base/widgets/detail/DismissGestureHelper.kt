/*
 * Keeps one gesture mode at a time: none, scroll or drag. onInterceptTouchEvent chooses the mode
 * on the first qualifying move, and finish reports the end and goes back to none through cancel.
 * The velocity tracker is fed only while a mode is set. A second finger ends any gesture as
 * cancelled.
 */
package fenvaro.gallery.ui.base.widgets.detail

import android.content.Context
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Tells DismissFrameLayout's vertical gestures apart. A one-finger drag that is mostly vertical
 * and passes the touch slop is taken from the children: downwards it scrolls (onScroll with the
 * step and the total offset, then state 2 on release), upwards it drags (onDragStart, onDrag with
 * each step, onRelease). The layout reports its own state back through setState.
 */
class DismissGestureHelper(context: Context, private val callback: GestureCallback) {

    interface GestureCallback {
        fun canDrag(): Boolean
        fun onDragStart(offset: Float)
        fun onDrag(offset: Float)
        fun onReset()
        fun onRelease()
        fun onFling(velocityX: Float, velocityY: Float)
        fun onScroll(startX: Float, startY: Float, offset: Float)
        fun onStateChanged(state: Int, endX: Float, endY: Float)
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Upper bound for the velocity computed when a drag is released.
     */
    private val maxVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity.toFloat()
    private var mode = MODE_NONE
    private var state = 0
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var velocityTracker: VelocityTracker? = null

    /** 11: held at the drag limit, 12: back at rest, 13: dragging. */
    fun setState(state: Int) {
        this.state = state
    }

    fun cancel() {
        mode = MODE_NONE
        velocityTracker?.recycle()
        velocityTracker = null
    }

    fun isScrolling(): Boolean = mode == MODE_SCROLL

    fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                lastY = ev.y
                mode = MODE_NONE
            }
            MotionEvent.ACTION_MOVE -> if (mode == MODE_NONE && ev.pointerCount == 1) {
                val dx = ev.x - downX
                val dy = ev.y - downY
                // The move must pass the slop and be more than 1.5 times as vertical as
                // horizontal. Say the slop is 16: dy 30 with dx 18 qualifies (30 > 27), but with
                // dx 21 it doesn't (30 < 31.5). canDrag is asked only for moves that qualify.
                if (abs(dy) > touchSlop && abs(dy) > abs(dx) * 1.5f && callback.canDrag()) {
                    // Reset here, so the first reported step is measured from the move that
                    // started the gesture, not from the down.
                    lastX = ev.x
                    lastY = ev.y
                    if (dy > 0) {
                        mode = MODE_SCROLL
                        callback.onStateChanged(STATE_SCROLL_STARTED, ev.x, ev.y)
                    } else {
                        mode = MODE_DRAG
                        callback.onDragStart(0f)
                    }
                }
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (mode != MODE_NONE) finish(ev, true)
        }
        // True once a mode is set, so the parent takes the rest of the gesture from its children.
        return mode != MODE_NONE
    }

    fun onTouchEvent(ev: MotionEvent): Boolean {
        if (mode != MODE_NONE) {
            val tracker = velocityTracker ?: VelocityTracker.obtain().also { velocityTracker = it }
            tracker.addMovement(ev)
        }
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down that reaches here resets the gesture the same way; returning true keeps
                // the following events coming.
                onInterceptTouchEvent(ev)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (mode == MODE_NONE) onInterceptTouchEvent(ev)
                else {
                    // A scroll reports the step in x and y and the total vertical offset from the
                    // down; a drag reports only the vertical step.
                    if (mode == MODE_SCROLL) callback.onScroll(ev.x - lastX, ev.y - lastY, ev.y - downY)
                    else callback.onDrag(ev.y - lastY)
                    lastX = ev.x
                    lastY = ev.y
                }
            }
            // Up ends the gesture normally; cancel or a second finger ends it as cancelled.
            MotionEvent.ACTION_UP -> finish(ev, false)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_DOWN -> finish(ev, true)
        }
        return mode != MODE_NONE
    }

    private fun finish(ev: MotionEvent, cancelled: Boolean) {
        when (mode) {
            // A scroll reports its release with the end point, cancelled or not.
            MODE_SCROLL -> callback.onStateChanged(STATE_RELEASED, ev.x, ev.y)
            MODE_DRAG -> if (cancelled) callback.onReset() else {
                // Pixels per second, capped at maxVelocity; onFling comes before onRelease and is
                // skipped when nothing was tracked.
                velocityTracker?.let {
                    it.computeCurrentVelocity(1000, maxVelocity)
                    callback.onFling(it.xVelocity, it.yVelocity)
                }
                callback.onRelease()
            }
        }
        // Back to none with the tracker recycled, so the next gesture starts anew.
        cancel()
    }

    companion object {
        const val STATE_SCROLL_STARTED = 1
        const val STATE_RELEASED = 2
        private const val MODE_NONE = 0
        private const val MODE_SCROLL = 1
        private const val MODE_DRAG = 2
    }
}
