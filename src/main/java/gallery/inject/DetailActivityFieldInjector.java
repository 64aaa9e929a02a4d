/*
 * Static helper that stores a supplied AdController in a DetailBinder's adController field, with
 * no checks or other work.
 */
package gallery.inject;

import ads.AdController;
import fenvaro.gallery.ui.base.detail.DetailBinder;

public abstract class DetailActivityFieldInjector {
    public static void injectAdController(DetailBinder detailBinder,
                                          AdController adController) {
        detailBinder.adController = adController;
    }
}
