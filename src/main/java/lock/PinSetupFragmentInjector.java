package lock;

import app.pin.PinSetupFragment;

/**
 * Contract for injecting the dependencies of a PinSetupFragment; the DI component implements it.
 */
public interface PinSetupFragmentInjector {

    void injectPinSetupFragment(PinSetupFragment pinSetupFragment);

}
