package fenvaro.gallery.ui.base.detail

import ads.AdController
import androidx.appcompat.app.AppCompatActivity

/**
 * A detail screen's activity as the DI component sees it: it receives the ad controller.
 */
abstract class DetailBinder : AppCompatActivity() {
    /** Set by the DI component; without one no banner is created. */
    @JvmField
    var adController: AdController? = null
}
