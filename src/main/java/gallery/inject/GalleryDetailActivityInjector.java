/*
 * Contract for injecting the dependencies of a GalleryDetailActivity.
 */
package gallery.inject;

import fenvaro.gallery.ui.base.detail.GalleryDetailActivity;

public interface GalleryDetailActivityInjector {

    void injectGalleryDetailActivity(GalleryDetailActivity galleryDetailActivity);

}
