package com.fenvaro.lib.cgallery.fragments;

import android.os.Bundle;

/**
 * The album list of the collage picker: the single picker's album list, its taps going to the
 * host activity.
 */
public class GridPickerFragment extends PickerFragment {
    public static GridPickerFragment newInstance(int mediaType) {
        GridPickerFragment fragment = new GridPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key-media-type", mediaType);
        fragment.setArguments(bundle);
        return fragment;
    }
}
