package gallery.inject;

import fenvaro.gallery.ui.base.detail.DetailFragment;

/**
 * Contract for injecting the dependencies of a DetailFragment.
 */
public interface DetailFragmentInjector {

    void injectDetailFragment(DetailFragment detailFragment);

}
