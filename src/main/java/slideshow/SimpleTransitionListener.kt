package slideshow

import android.transition.Transition

/** A transition listener whose callbacks do nothing; subclasses override the ones they need. */
open class SimpleTransitionListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition?) = Unit

    override fun onTransitionEnd(transition: Transition?) = Unit

    override fun onTransitionCancel(transition: Transition?) = Unit

    override fun onTransitionPause(transition: Transition?) = Unit

    override fun onTransitionResume(transition: Transition?) = Unit
}
