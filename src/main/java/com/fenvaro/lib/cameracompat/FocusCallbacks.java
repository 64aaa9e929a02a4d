package com.fenvaro.lib.cameracompat;

/**
 * Focus results a camera reports to the focus manager.
 */
public final class FocusCallbacks {
    private FocusCallbacks() {
    }

    public interface AutoFocusListener {
        void onAutoFocus(boolean focused, int focusMode);
    }

    public interface FocusStateListener {
        void onAutoFocusMoving(boolean moving, int focusMode);
    }
}
