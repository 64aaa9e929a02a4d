/*
 * Builds six buttons that step the collage's outer, inner and corner-rounding widths down or up by
 * 5 within 0 to 60, then pushes each new value to the host's CollageControl. Starting values come
 * from the fragment arguments, and each is 0 when there are no arguments or the key is absent.
 */
package com.fenvaro.lib.photos.editor.fragment;

import android.os.Bundle;

import com.fenvaro.lib.photos.editor.controller.CollageControl;

import hd.camera.sticker.filter.R;

/**
 * Collage borders: outer and inner width and the cell corner radius, in steps of 5.
 */
public class BorderFragment extends EditorPanel {
    private static final int STEP = 5;
    private static final int MAX = 60;

    @Override
    protected void onCreateItems() {
        Bundle args = getArguments();
        // All six click lambdas capture this array and keep it for the panel's life, so each next
        // step starts from it, not from the CollageControl's getters.
        final int[] values = {
                args != null ? args.getInt("outerBorderWidth") : 0,
                args != null ? args.getInt("innerBorderWidth") : 0,
                args != null ? args.getInt("filletBorderWidth") : 0};
        addItem(R.string.editor_border_outer_less, v -> set(values, 0, -STEP));
        addItem(R.string.editor_border_outer_more, v -> set(values, 0, STEP));
        addItem(R.string.editor_border_inner_less, v -> set(values, 1, -STEP));
        addItem(R.string.editor_border_inner_more, v -> set(values, 1, STEP));
        addItem(R.string.editor_border_round_less, v -> set(values, 2, -STEP));
        addItem(R.string.editor_border_round_more, v -> set(values, 2, STEP));
    }

    private void set(int[] values, int which, int delta) {
        CollageControl collage = host().getCollageControl();
        // With no collage control the click is ignored and the stored value stays unchanged.
        if (collage == null) {
            return;
        }
        // Clamps to 0 to MAX: for example 58 + 5 = 63 becomes 60, and 3 − 5 = −2 becomes 0.
        values[which] = Math.max(0, Math.min(MAX, values[which] + delta));
        // Index 0 is the outer width, 1 the inner width, and any other index the fillet width.
        if (which == 0) {
            collage.setOuterBorderWidth(values[0]);
        } else if (which == 1) {
            collage.setInnerBorderWidth(values[1]);
        } else {
            collage.setFilletBorderWidth(values[2]);
        }
    }
}
