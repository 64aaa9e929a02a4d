/*
 * A container that turns vertical drags into dismiss gestures, with all touch input going to
 * DismissGestureHelper and coming back through its callback. A downward scroll shrinks and moves
 * the AppCompatImageView children through their margins and reports offset/height as progress. On
 * release, the page either dismisses or the children animate back. An upward drag moves the whole
 * layout by half the drag and is clamped at mMinDragOffset; on release, it either animates to that
 * limit or back to zero. The listener must be set before a gesture, since canDrag and the drag
 * limit depend on it.
 */
package fenvaro.gallery.ui.base.widgets.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.abs

class DismissFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Refreshed from canDragDown on each scroll; while false, children are neither transformed nor
     * is progress reported.
     */
    private var mDispatchEnabled = true
    private var mDragEnabled = false
    /**
     * Accumulated upward drag, kept between mMinDragOffset and 0; translationY is always half of
     * it.
     */
    private var mTranslationOffset = 0f
    private var mDismissListener: DismissListener? = null
    /**
     * Last scroll offset divided by the layout height; reset and dismiss decisions read it.
     */
    private var mDragProgress = 0f
    private var mMinDragOffset = 0f
    /**
     * Snapshot of the first transformed image child's size and margins, shared by all image
     * children as the target of the restore animation.
     */
    private var mInitialLeftMargin = 0
    private var mInitialTopMargin = 0
    private var mInitialWidth = 0
    private var mInitialHeight = 0

    /**
     * Last size and margins written by transformChild; with several image children, they hold the
     * last child's values.
     */
    private var mCurrentHeight = 0
    private var mCurrentWidth = 0
    private var mCurrentLeftMargin = 0
    private var mCurrentTopMargin = 0

    private val mGestureHelper: DismissGestureHelper = DismissGestureHelper(
        context,
        object : DismissGestureHelper.GestureCallback {
            // Re-asked on every gesture. With no listener the last value is kept, initially false,
            // so dragging is off. A page that cannot be dismissed now (a zoomed image) keeps the
            // gesture for itself.
            override fun canDrag(): Boolean {
                mDismissListener?.let {
                    mDragEnabled = (it.canDragUp() || it.canDragDown()) && it.canDismiss()
                }
                return mDragEnabled
            }

            // The upward path: without a listener that allows dragging up, the helper is cancelled
            // and nothing moves.
            override fun onDragStart(offset: Float) {
                if (mDismissListener?.canDragUp() != true) {
                    mGestureHelper.cancel()
                    return
                }
                startDrag()
                onDragMoved(offset)
            }

            override fun onDrag(offset: Float) {
                onDragMoved(offset)
            }

            // Clears the upward offset at once and tells the listener the drag ended and was
            // cancelled.
            override fun onReset() {
                resetDragState()
                mDismissListener?.onDragEnd()
                mDismissListener?.onCancel()
            }

            override fun onRelease() {
                mDismissListener?.onDragEnd()
                onDragReleased()
            }

            // Flings are ignored; only the release decides the outcome.
            override fun onFling(velocityX: Float, velocityY: Float) = Unit

            override fun onScroll(startX: Float, startY: Float, offset: Float) {
                mDismissListener?.let {
                    mDispatchEnabled = it.canDragDown()
                }
                if (mDispatchEnabled) applyScrollToChildren(startX, startY, offset)
            }

            override fun onStateChanged(state: Int, endX: Float, endY: Float) {
                val listener = mDismissListener ?: return
                // State 1 starts a downward drag. On state 2 (released) it dismisses once the
                // scroll reached a fifth of the height, e.g. offset 400 in a 2000px layout gives
                // 0.2. Otherwise the children animate back.
                if (state == DismissGestureHelper.STATE_SCROLL_STARTED) {
                    if (listener.canDragDown()) startDrag() else mGestureHelper.cancel()
                } else if (state == DismissGestureHelper.STATE_RELEASED) {
                    listener.onDragEnd()
                    if (mDragProgress >= 0.2f) {
                        listener.onDismiss()
                    } else {
                        restoreChildrenLayout()
                    }
                }
            }
        }
    )

    /**
     * Each child is passed to transformChild, which skips all but image views; with no children,
     * progress is not updated. E.g. offset 300 in a 1500px layout reports 0.2.
     */
    private fun applyScrollToChildren(startX: Float, startY: Float, offset: Float) {
        val count = childCount
        if (count <= 0) return

        for (i in 0 until count) {
            val child = getChildAt(i)
            transformChild(child, startX, startY, offset)
        }

        mDragProgress = offset / height
        mDismissListener?.onDrag(mDragProgress)
    }

    /**
     * Scales the child by dy/height of its initial size and shifts its margins by dx, dy plus half
     * the shrink, so it shrinks around its centre. E.g. dy 40, height 2000, initial width 1000:
     * fraction 0.02, width -20, leftMargin + dx + 10.
     */
    private fun transformChild(child: View, dx: Float, dy: Float, totalDy: Float) {
        if (child !is AppCompatImageView) return
        val lp = child.layoutParams as MarginLayoutParams

        // MATCH_PARENT and WRAP_CONTENT are negative, so they are replaced with measured pixels
        // before the subtraction below.
        if (lp.width <= 0 && lp.height <= 0) {
            lp.width = child.width
            lp.height = child.height
        }

        if (mInitialHeight <= 0) {
            mInitialHeight = child.height
            mInitialWidth = child.width
            mInitialLeftMargin = lp.leftMargin
            mInitialTopMargin = lp.topMargin
        }

        val fraction = dy / height
        val deltaW = (mInitialWidth * fraction).toInt()
        val deltaH = (mInitialHeight * fraction).toInt()

        // When the total offset is not positive, the size stays but the margins still move by dx,
        // dy and half the computed delta.
        if (totalDy > 0) {
            lp.width -= deltaW
            lp.height -= deltaH
        }

        lp.leftMargin += toPixelX(dx) + deltaW / 2
        lp.topMargin += toPixelY(dy) + deltaH / 2

        mCurrentLeftMargin = lp.leftMargin
        mCurrentTopMargin = lp.topMargin
        mCurrentHeight = lp.height
        mCurrentWidth = lp.width

        child.layoutParams = lp
    }

    private fun onDragMoved(offset: Float) {
        translateBy(offset)
    }

    /** Both directions: the page gets ready for the drag, and the pager lets go of the gesture. */
    private fun startDrag() {
        // Stops ancestors from intercepting the rest of this gesture.
        parent?.requestDisallowInterceptTouchEvent(true)
        mDismissListener?.let {
            // Refreshed at each drag start. With no listener it stays at its last value, initially
            // 0, which keeps an upward drag from moving at all.
            mMinDragOffset = -abs(it.dismissScale())
            it.onDragStart(mTranslationOffset)
        }
    }

    /**
     * Holds the layout at its upward limit when the listener allows dismissing; otherwise animates
     * back and cancels the helper.
     */
    private fun onDragReleased() {
        val listener = mDismissListener
        if (listener != null && listener.canDismiss()) {
            animateToMinOffset()
        } else {
            cancelDismiss()
        }
    }

    private fun resetDragState() {
        mTranslationOffset = 0f
        translationY = 0f
        mDismissListener?.onDragDistanceChanged(0f)
    }

    /**
     * Clamps the move to mMinDragOffset and reports a state to the helper either way. E.g. limit
     * -300, offset -100, move -250: target -350 becomes -300, the offset becomes -300,
     * translationY goes -50 to -150, and the listener gets -450. A target at or above zero resets
     * everything instead.
     */
    private fun translateBy(offset: Float) {
        var delta = offset
        var target = mTranslationOffset + delta
        if (target < mMinDragOffset) {
            delta = mMinDragOffset - mTranslationOffset
            target = mMinDragOffset
            mGestureHelper.setState(11)
        } else {
            mGestureHelper.setState(13)
        }

        if (target >= 0f) {
            resetDragState()
            mGestureHelper.setState(12)
        } else {
            mTranslationOffset += delta
            translationY += delta / 2f
            mDismissListener?.onDragDistanceChanged(target * 1.5f)
        }
    }

    /**
     * Each frame goes through translateBy, so clamping and listener updates still apply; the last
     * frame reaches 0 and triggers the reset branch.
     */
    private fun animateBackToStart() {
        ValueAnimator.ofFloat(mTranslationOffset, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 500L
            addUpdateListener { animator -> onRecoverTranslateUpdate(animator) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mDismissListener?.onCancel()
                }
            })
        }.start()
    }

    /**
     * Turns the animated absolute value into a delta from the current offset.
     */
    private fun onRecoverTranslateUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        translateBy(value - mTranslationOffset)
    }

    /**
     * Runs to the upward limit over 500 ms; no cancel is reported, so the layout stays held there.
     */
    private fun animateToMinOffset() {
        ValueAnimator.ofFloat(mTranslationOffset, mMinDragOffset).apply {
            interpolator = DecelerateInterpolator()
            duration = 500L
            addUpdateListener { animator -> onDismissTranslateUpdate(animator) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    mGestureHelper.setState(11)
                }
            })
        }.start()
    }

    /**
     * Same conversion as onRecoverTranslateUpdate, for the animation toward the limit.
     */
    private fun onDismissTranslateUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        translateBy(value - mTranslationOffset)
    }

    /**
     * Each image child gets its own 500 ms set animating from the shared current values to the
     * shared snapshot, with progress eased back to 0. Each set calls onCancel when it ends, so the
     * listener hears it once per animated child.
     */
    private fun restoreChildrenLayout() {
        val count = childCount
        var animating = false
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.layoutParams as MarginLayoutParams
            // Without both snapshots, there is nothing to restore for this child.
            if (mInitialWidth <= 0 || mInitialHeight <= 0) continue
            if (mCurrentWidth <= 0 || mCurrentHeight <= 0) continue
            if (child !is AppCompatImageView) continue

            val widthAnim = ValueAnimator.ofInt(mCurrentWidth, mInitialWidth).apply {
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    lp.width = animation.animatedValue as Int
                    child.layoutParams = lp
                }
            }
            val heightAnim = ValueAnimator.ofInt(mCurrentHeight, mInitialHeight).apply {
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    lp.height = animation.animatedValue as Int
                    child.layoutParams = lp
                }
            }
            val leftAnim = ValueAnimator.ofInt(mCurrentLeftMargin, mInitialLeftMargin).apply {
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    lp.leftMargin = animation.animatedValue as Int
                    child.layoutParams = lp
                }
            }
            val topAnim = ValueAnimator.ofInt(mCurrentTopMargin, mInitialTopMargin).apply {
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    lp.topMargin = animation.animatedValue as Int
                    child.layoutParams = lp
                }
            }
            val progressAnim = ValueAnimator.ofFloat(mDragProgress, 0f).apply {
                interpolator = DecelerateInterpolator()
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Float
                    mDismissListener?.onDrag(value)
                }
            }

            animating = true
            AnimatorSet().apply {
                duration = 500L
                playTogether(widthAnim, heightAnim, leftAnim, topAnim, progressAnim)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        mDismissListener?.onCancel()
                    }
                })
            }.start()
        }
        // Nothing was moved, so there is nothing to animate back: the drag is over at once.
        if (!animating) mDismissListener?.onCancel()
    }

    /**
     * Truncates toward zero: 12.7 gives 12, -12.7 gives -12.
     */
    private fun toPixelX(px: Float): Int = px.toInt()
    private fun toPixelY(py: Float): Int = py.toInt()

    /**
     * Animates the upward offset back to zero and ends the helper's current gesture.
     */
    fun cancelDismiss() {
        animateBackToStart()
        mGestureHelper.cancel()
    }

    fun isScrolling(): Boolean = mGestureHelper.isScrolling()

    /** True while the layout is held pulled up; a tap then lets it go back. */
    fun canDismiss(): Boolean = mTranslationOffset < 0f

    /**
     * Runs the same steps as cancelDismiss.
     */
    fun dismiss() {
        cancelDismiss()
    }

    /**
     * Whether a touch is taken from the children is decided entirely by the helper.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        mGestureHelper.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean =
        mGestureHelper.onTouchEvent(event)

    /**
     * May be null; with no listener, dragging stays off and the upward limit keeps its last value.
     */
    fun setDismissListener(listener: DismissListener?) {
        mDismissListener = listener
    }

    /**
     * A downward drag shrinks the image children and dismisses past a fifth of the height; an
     * upward drag moves the layout up to dismissScale() pixels and is held there when canDismiss.
     */
    interface DismissListener {
        fun canDragUp(): Boolean
        fun canDragDown(): Boolean
        fun canDismiss(): Boolean
        /**
         * Only its magnitude is used, as the upward limit in pixels; the sign is dropped.
         */
        fun dismissScale(): Float
        /**
         * Receives offset/height while scrolling down and eased values toward 0 during a restore.
         */
        fun onDrag(dragScale: Float)
        /**
         * Receives the current upward offset when either drag starts.
         */
        fun onDragStart(initY: Float) {}
        fun onDragEnd()
        /**
         * Receives 1.5 times the clamped upward offset, and 0 on reset.
         */
        fun onDragDistanceChanged(totalDistanceY: Float) {}
        /**
         * Called on reset, at the end of the back animation, at the end of each restore set, or at
         * once when nothing is restored.
         */
        fun onCancel()
        fun onDismiss()
    }
}
