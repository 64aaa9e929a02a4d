package device

import android.content.Context
import android.content.res.Configuration

/** A tablet: the screen's size class is large or bigger. */
fun isIpad(context: Context): Boolean =
    (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
        Configuration.SCREENLAYOUT_SIZE_LARGE
