/*
 * Implements each Transition.TransitionListener callback as an empty method, so a subclass
 * overrides only the callbacks it needs, usually the end.
 */
package inject

import android.transition.Transition

/** A transition listener that needs only the end. */
open class TransitionEndListener : Transition.TransitionListener {
    override fun onTransitionStart(transition: Transition) {}
    override fun onTransitionEnd(transition: Transition) {}
    override fun onTransitionCancel(transition: Transition) {}
    override fun onTransitionPause(transition: Transition) {}
    override fun onTransitionResume(transition: Transition) {}
}
