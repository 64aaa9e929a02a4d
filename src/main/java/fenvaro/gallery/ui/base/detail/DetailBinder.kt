package fenvaro.gallery.ui.base.detail

import ads.AdController
import gallery.inject.BaseInjectActivity

/**
 * A detail screen's activity as the DI component sees it: it receives the ad controller.
 */
abstract class DetailBinder : BaseInjectActivity() {
    /** Set by the DI component; without one no banner is created. */
    @JvmField
    var adController: AdController? = null

    /** The detail screens the DI component names inject themselves; others get nothing. */
    override fun inject() {
    }
}
