package gallery.inject;

import fenvaro.gallery.ui.base.detail.DetailPagerFragment;

/**
 * Contract for injecting the dependencies of a DetailPagerFragment.
 */
public interface DetailFragmentInjector {

    void injectDetailPagerFragment(DetailPagerFragment detailFragment);

}
