package media;

import app.media.MediaFragment;

/**
 * Contract for injecting the dependencies of a MediaFragment; the DI component implements it.
 */
public interface MediaFragmentInjector {

    void injectMediaFragment(MediaFragment mediaFragment);

}
