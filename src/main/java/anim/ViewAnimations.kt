package anim

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Scales the view down while pressed and back up on release. */
@SuppressLint("ClickableViewAccessibility")
fun View.pressEffect(enabled: Boolean) {
    if (!enabled) {
        setOnTouchListener(null)
        return
    }
    setOnTouchListener { v, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.animate().scaleX(0.9f).scaleY(0.9f).setDuration(80).start()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.animate().scaleX(1f).scaleY(1f).setDuration(80).start()
        }
        false
    }
}

/** A short horizontal shake, e.g. for a wrong entry. */
fun View.shake() {
    ObjectAnimator.ofFloat(this, View.TRANSLATION_X, 0f, 20f, -20f, 12f, -12f, 6f, -6f, 0f)
        .setDuration(400)
        .start()
}

/** Draws the eye to the view with a short pulse. */
fun View.animateFeedback() {
    animate().scaleX(1.08f).scaleY(1.08f).setDuration(200)
        .withEndAction { animate().scaleX(1f).scaleY(1f).setDuration(200).start() }
        .start()
}
