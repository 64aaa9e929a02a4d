package select;

import fenvaro.gallery.ui.base.select.MediaSelectFragment;

/**
 * Contract for injecting the dependencies of a MediaSelectFragment; the DI component implements it.
 */
public interface SelectFragmentInjector {

    void injectMediaSelectFragment(MediaSelectFragment mediaSelectFragment);

}
