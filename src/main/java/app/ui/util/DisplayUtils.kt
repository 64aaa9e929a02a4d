package app.ui.util

import android.content.res.Resources

/**
 * Screen sizes in pixels, whatever the current orientation.
 */
object DisplayUtils {
    fun getMaxScreenDimension(): Int = Resources.getSystem().displayMetrics.let { maxOf(it.widthPixels, it.heightPixels) }

    fun getMinScreenDimension(): Int = Resources.getSystem().displayMetrics.let { minOf(it.widthPixels, it.heightPixels) }
}
