package gallery.inject;

import fenvaro.gallery.ui.base.detail.BaseDetailFragment;

/**
 * Contract for injecting a BaseDetailFragment. BaseInjectFragment.inject calls it only once.
 */
public interface DetailComponentInjector {

    void injectBaseDetailFragment(BaseDetailFragment detailFragment);

}
