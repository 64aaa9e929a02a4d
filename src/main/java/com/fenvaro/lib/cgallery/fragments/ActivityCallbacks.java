package com.fenvaro.lib.cgallery.fragments;

import androidx.fragment.app.Fragment;

/**
 * What a gallery activity offers the fragments it hosts: Back handling and activity-reenter
 * forwarding. Fragments call register/unregister on attach/detach.
 */
public interface ActivityCallbacks {
    void addBackHandler(BackPressHandler handler);

    void removeBackHandler(BackPressHandler handler);

    /** Remembers the fragment for onActivityReenter when it is a ReenterListener. */
    void registerFragment(Fragment fragment);

    default void register(Fragment fragment) {
        if (fragment instanceof BackPressHandler) {
            addBackHandler((BackPressHandler) fragment);
        }
        registerFragment(fragment);
    }

    default void unregister(Fragment fragment) {
        if (fragment instanceof BackPressHandler) {
            removeBackHandler((BackPressHandler) fragment);
        }
    }
}
