/*
 * Sets a view's alpha to a start value, then animates it to the end value over 250 ms.
 */
package utils

import android.view.View

object FadeUtils {
    @JvmStatic
    fun fade(view: View, from: Float, to: Float) {
        view.alpha = from
        view.animate().alpha(to).setDuration(250L).start()
    }
}
