/*
 * Tells whether the context's configuration lays out right to left.
 */
package utils

import android.content.Context
import android.view.View

object LayoutUtils {
    fun isRtl(context: Context): Boolean =
        context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}
