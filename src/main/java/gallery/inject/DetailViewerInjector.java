/*
 * Contract for injecting the dependencies of a MediaDetailFragment.
 */
package gallery.inject;

import fenvaro.gallery.ui.base.detail.MediaDetailFragment;

public interface DetailViewerInjector {

    void injectMediaDetailFragment(MediaDetailFragment mediaDetailFragment);

}
