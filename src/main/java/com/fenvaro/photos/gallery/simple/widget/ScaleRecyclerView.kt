/*
 * Turns two-finger pinches on a RecyclerView into discrete zoom-in and zoom-out callbacks. The
 * touch listener counts pointers and, on a second finger, stops the parent from intercepting and
 * disables scrolling in a MediaLayoutManager; lifting all fingers restores both. Every event also
 * goes through a ScaleGestureDetector, whose onScale fires the listener past a threshold, at most
 * once per 500 ms. Change animations are enabled only between onScaleBegin and onScaleEnd.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.fenvaro.photos.gallery.simple.ui.media.MediaLayoutManager

class ScaleRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    interface ZoomListener {
        fun onZoomOut()
        fun onZoomIn()
    }

    /**
     * Fingers currently down, as counted by onTouch; onTouchEvent treats two or more as a pinch.
     */
    private var pointerCount = 0
    /**
     * Time in ms of the last zoom callback, used to keep callbacks at least 500 ms apart.
     */
    private var lastScaleTime = 0L
    private var scaleListener: ZoomListener? = null
    var onScaleListener: ZoomListener?
        get() = scaleListener
        set(value) {
            scaleListener = value
        }

    private val scaleDetector: ScaleGestureDetector
    /**
     * Set by beginScaling and cleared only on ACTION_UP or ACTION_CANCEL, so the whole gesture
     * stays consumed even after the finger count drops below two.
     */
    private var scaling: Boolean = false
        get() {
            return field
        }
        set(value) {
            field = value
        }

    init {
        setOnTouchListener(this)
        val animator = itemAnimator
        if (animator is DefaultItemAnimator) {
            animator.setSupportsChangeAnimations(false)
        }
        if (animator is SimpleItemAnimator) {
            animator.setSupportsChangeAnimations(false)
        }
        scaleDetector = ScaleGestureDetector(context, this)
    }


    private fun beginScaling() {
        parent.requestDisallowInterceptTouchEvent(true)
        if(layoutManager is MediaLayoutManager){
            (layoutManager as MediaLayoutManager).setScrollable(false)
        }
        scaling = true
    }

    private fun endScaling() {
        parent.requestDisallowInterceptTouchEvent(false)
        if(layoutManager is MediaLayoutManager){
            (layoutManager as MediaLayoutManager).setScrollable(true)
        }
    }
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        beginScaling()

        // Returning false below the thresholds leaves the detector's reference span in place, so
        // the factor keeps growing across events: a pinch starting at 1.0 fires onZoomIn once it
        // reaches 1.4, or onZoomOut once it falls to 0.7.
        if (detector.scaleFactor >= 1.4) {
            // A second crossing within 500 ms still returns true, which resets the factor, but
            // fires no callback.
            if (System.currentTimeMillis() - lastScaleTime > 500){
                lastScaleTime = System.currentTimeMillis()
                scaleListener?.onZoomIn()
            }
            return true
        } else if (detector.scaleFactor <= 0.7) {
            if (System.currentTimeMillis() - lastScaleTime > 500){
                lastScaleTime = System.currentTimeMillis()
                scaleListener?.onZoomOut()
            }
            return true
        }
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        val animator = this.itemAnimator
        if (animator is DefaultItemAnimator) {
            animator.setSupportsChangeAnimations(true)
        }
        if (animator is SimpleItemAnimator) {
            animator.setSupportsChangeAnimations(true)
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        val animator = this.itemAnimator
        if (animator is DefaultItemAnimator) {
            animator.setSupportsChangeAnimations(false)
        }
        if (animator is SimpleItemAnimator) {
            animator.setSupportsChangeAnimations(false)
        }
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            // ACTION_DOWN starts a fresh gesture, so the count is reset to one instead of
            // incremented.
            MotionEvent.ACTION_DOWN -> pointerCount = 1
            MotionEvent.ACTION_POINTER_UP -> pointerCount--
            MotionEvent.ACTION_POINTER_DOWN -> {
                pointerCount++
                beginScaling()
                // Returning true consumes this event here, so onTouchEvent does not receive it.
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pointerCount = 0
                scaling = false
                // Posted so that scrolling and parent interception come back after the current
                // event finishes dispatching.
                post { endScaling() }
            }
        }

        return false
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(e)
        // Multi-touch or an active pinch is consumed here instead of scrolling the list
        return if (pointerCount >= 2 || scaleDetector.isInProgress || scaling) true else super.onTouchEvent(e)
    }
}
