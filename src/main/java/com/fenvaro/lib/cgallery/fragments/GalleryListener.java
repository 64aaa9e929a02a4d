package com.fenvaro.lib.cgallery.fragments;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Attach events of a gallery fragment, called by BaseFragment.
 */
public interface GalleryListener {
    void onChildFragmentAttached(Fragment fragment);

    void onHostActivityAttached(FragmentActivity activity);
}
