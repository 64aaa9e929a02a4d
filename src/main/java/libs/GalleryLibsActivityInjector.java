package libs;

import fenvaro.gallery.ui.base.libs.GalleryLibsActivity;

/**
 * Contract for injecting the dependencies of a GalleryLibsActivity; the DI component implements it.
 */
public interface GalleryLibsActivityInjector {

    void injectGalleryLibsActivity(GalleryLibsActivity galleryLibsActivity);

}
