package libs;

import fenvaro.gallery.ui.base.libs.FileManagerHomeFragment;

/**
 * Contract for injecting the dependencies of a FileManagerHomeFragment; the DI component implements it.
 */
public interface LibsFragmentInjector {

    void injectFileManagerHomeFragment(FileManagerHomeFragment fileManagerHomeFragment);

}
