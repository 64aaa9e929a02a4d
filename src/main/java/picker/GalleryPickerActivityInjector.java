package picker;

import fenvaro.gallery.ui.base.picker.GalleryPickerActivity;

/**
 * Contract for injecting the dependencies of a GalleryPickerActivity; the DI component implements it.
 */
public interface GalleryPickerActivityInjector {

    void injectGalleryPickerActivity(GalleryPickerActivity galleryPickerActivity);

}
