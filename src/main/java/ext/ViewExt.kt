package ext

import android.view.View
import anim.pressEffect

/** Gives a tab or row the press animation. */
fun View.applyClickAnimation() = pressEffect(enabled = true)
