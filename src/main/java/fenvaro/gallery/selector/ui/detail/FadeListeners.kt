package fenvaro.gallery.selector.ui.detail

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.fragment.app.Fragment
import res.R

/** Shows the preview's toolbar as its fade-in starts. */
class FadeInListener(private val fragment: Fragment) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        fragment.view?.findViewById<View>(R.id.toolbar)?.visibility = View.VISIBLE
    }
}

/** Takes the preview's toolbar away (and its taps) once its fade-out ends. */
class FadeOutListener(private val fragment: Fragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.view?.findViewById<View>(R.id.toolbar)?.visibility = View.INVISIBLE
    }
}
