/*
 * Stand-in for the ad module's banner managers (the ad SDK is not part of this program): no ad
 * module registers a factory here, so get() answers null and no banner is shown.
 */
package ads

import android.app.Activity
import android.widget.FrameLayout

/** A banner of the ad module for one screen. */
interface AdManager {
    fun isVip(): Boolean

    fun showBanner(activity: Activity, container: FrameLayout)

    fun destroyBanner(activity: Activity, container: FrameLayout)
}

object AdManagers {
    interface Factory {
        fun create(): AdManager
    }

    /** The registered ad module's factory: none here. */
    @JvmStatic
    fun get(): Factory? = null
}
