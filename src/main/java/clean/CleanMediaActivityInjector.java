package clean;

import fenvaro.gallery.ui.base.clean.CleanMediaActivity;

/**
 * Contract for injecting the dependencies of a CleanMediaActivity; the DI component implements it.
 */
public interface CleanMediaActivityInjector {

    void injectCleanMediaActivity(CleanMediaActivity cleanMediaActivity);

}
