/*
 * Resolves a color resource to its color int through the context.
 */
package util

import android.content.Context
import androidx.core.content.ContextCompat

object ColorUtil {
    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
}
