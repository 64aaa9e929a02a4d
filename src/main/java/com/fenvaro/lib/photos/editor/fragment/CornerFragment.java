package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.photos.imagefilters.CornerFilter;

/**
 * Rounded corners of the image; choosing another radius replaces the last.
 */
public class CornerFragment extends EditorPanel {
    private static final int[] PERCENT = {0, 5, 10, 20, 50};

    @Override
    protected void onCreateItems() {
        for (final int percent : PERCENT) {
            addItem(percent + "%", v -> applyFilter(CornerFilter.class, new CornerFilter.Params(percent / 100f), true));
        }
        addCloseItem();
    }
}
