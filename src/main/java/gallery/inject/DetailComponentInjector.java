package gallery.inject;

import fenvaro.gallery.ui.base.detail.DetailContentFragment;

/**
 * Contract for injecting a DetailContentFragment. BaseInjectFragment.inject calls it only once.
 */
public interface DetailComponentInjector {

    void injectDetail(DetailContentFragment detailFragment);

}
