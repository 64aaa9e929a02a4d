package com.fenvaro.lib.cgallery.fragments;

/**
 * A fragment that may take the activity's Back press. The activity calls handleBackPressed, which
 * fragments implement either directly or as onBackPressed.
 */
public interface BackPressHandler {
    /** True when the press was consumed. */
    default boolean handleBackPressed() {
        return onBackPressed();
    }

    default boolean onBackPressed() {
        return false;
    }
}
