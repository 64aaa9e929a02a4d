package fenvaro.gallery.ui.base.widgets.scaleview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView as LibraryScaleImageView

/**
 * The library's tiled zoom view with the listeners the detail pages use: ready/failed in one
 * listener, single taps told apart from double taps, and a long press reported again on release.
 */
class SubsamplingScaleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LibraryScaleImageView(context, attrs) {

    interface OnImageEventListener {
        fun onReady()
        fun onLoadError(e: Exception?)
    }

    interface OnDoubleTapClickListener {
        /** A single tap, confirmed as not the start of a double tap (which zooms). */
        fun onSingle()
    }

    interface OnSuperLongClickListener {
        fun onSuperLongPress()
        fun onSuperLongPressRelease()
    }

    private var doubleTapClickListener: OnDoubleTapClickListener? = null
    private var superLongClickListener: OnSuperLongClickListener? = null
    private var longPressed = false

    /** True while the image is scaled above its fitted size. */
    val isZoomed: Boolean
        get() = isReady && scale > minScale

    fun setOnImageEventListener(listener: OnImageEventListener?) {
        super.setOnImageEventListener(listener?.let {
            object : DefaultOnImageEventListener() {
                override fun onReady() {
                    it.onReady()
                }

                override fun onImageLoadError(e: Exception?) {
                    it.onLoadError(e)
                }
            }
        })
    }

    fun setOnDoubleTapClickListener(listener: OnDoubleTapClickListener?) {
        doubleTapClickListener = listener
    }

    fun setSuperLongClickListener(listener: OnSuperLongClickListener?) {
        superLongClickListener = listener
        setOnLongClickListener(listener?.let {
            OnLongClickListener { _ ->
                longPressed = true
                it.onSuperLongPress()
                true
            }
        })
    }

    /** The library reports a confirmed single tap as a click. */
    override fun performClick(): Boolean {
        val listener = doubleTapClickListener ?: return super.performClick()
        listener.onSingle()
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(event)
        val action = event.actionMasked
        if (longPressed && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            longPressed = false
            superLongClickListener?.onSuperLongPressRelease()
        }
        return handled
    }

    fun resetScale() {
        resetScaleAndCenter()
    }
}
