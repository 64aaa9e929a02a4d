package ads

import android.app.Activity
import android.content.res.Configuration
import android.view.ViewGroup

/**
 * The bottom-banner ad service of the ad module. The ad SDK is not part of this program, so
 * nothing registers one and the screens show no ad.
 */
interface AdService {
    fun loadBottomAd(activity: Activity, adLayout: ViewGroup, emptyLayout: ViewGroup)

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration)

    fun destroyBottomAd(activity: Activity, adLayout: ViewGroup)
}
