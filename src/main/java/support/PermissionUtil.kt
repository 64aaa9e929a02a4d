/*
 * Forwards a colour resource lookup to ColorUtil with the given context.
 */
package support

import android.content.Context
import util.ColorUtil

object PermissionUtil {
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ColorUtil.getColor(context, colorRes)
}
