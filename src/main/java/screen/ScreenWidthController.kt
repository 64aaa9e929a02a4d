package screen

import android.content.res.Resources

/**
 * Screen widths in pixels: the window's usable width, and the full width of the display however
 * it is turned.
 */
object ScreenWidthController {
    @JvmStatic
    fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    @JvmStatic
    fun getRealScreenWidth(): Int = Resources.getSystem().displayMetrics.let { maxOf(it.widthPixels, it.heightPixels) }
}
