/*
 * Static helper that stores a supplied AdController in a BaseDetailFragment's adController field,
 * replacing any earlier value, with no checks.
 */
package gallery.inject;

import ads.AdController;
import fenvaro.gallery.ui.base.detail.BaseDetailFragment;

public abstract class DetailFragmentFieldInjector {
    public static void injectAdController(BaseDetailFragment detailFragment,
                                          AdController adController) {
        detailFragment.adController = adController;
    }
}
