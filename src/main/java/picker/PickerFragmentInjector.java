package picker;

import fenvaro.gallery.ui.base.picker.MediaPickerFragment;

/**
 * Contract for injecting the dependencies of a MediaPickerFragment; the DI component implements it.
 */
public interface PickerFragmentInjector {

    void injectMediaPickerFragment(MediaPickerFragment mediaPickerFragment);

}
