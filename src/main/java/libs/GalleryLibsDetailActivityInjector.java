package libs;

import fenvaro.gallery.ui.base.libs.GalleryLibsDetailActivity;

/**
 * Contract for injecting the dependencies of a GalleryLibsDetailActivity; the DI component implements it.
 */
public interface GalleryLibsDetailActivityInjector {

    void injectGalleryLibsDetailActivity(GalleryLibsDetailActivity galleryLibsDetailActivity);

}
