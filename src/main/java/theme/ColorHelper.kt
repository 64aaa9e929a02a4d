package theme

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Resolves a colour id: a theme attribute is looked up in the context's theme, anything else is
 * read as a colour resource.
 */
object ColorHelper {
    @JvmStatic
    fun resolve(context: Context, id: Int): Int {
        val value = TypedValue()
        if (context.resources.getResourceTypeName(id) == "attr") {
            context.theme.resolveAttribute(id, value, true)
            return if (value.resourceId != 0) ContextCompat.getColor(context, value.resourceId) else value.data
        }
        return ContextCompat.getColor(context, id)
    }
}
