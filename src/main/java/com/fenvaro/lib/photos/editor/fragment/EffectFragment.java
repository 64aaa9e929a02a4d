/*
 * Offers fixed 20-value colour matrices, the first being FilterFragment's IDENTITY, and applies
 * the chosen one as a replacing step.
 */
package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.photos.imagefilters.ColorMatrixFilter;

import hd.camera.sticker.filter.R;

/**
 * Tone effects; choosing another one replaces the last.
 */
public class EffectFragment extends EditorPanel {
    @Override
    protected void onCreateItems() {
        addItem(R.string.editor_filter_original, v -> apply(FilterFragment.IDENTITY));
        // Each array keeps IDENTITY's layout, changing the entries at positions 0, 6 and 12 and
        // adding values at 4, 9 and 14.
        addItem(R.string.editor_effect_bright, v -> apply(new float[]{1, 0, 0, 0, 40, 0, 1, 0, 0, 40, 0, 0, 1, 0, 40, 0, 0, 0, 1, 0}));
        addItem(R.string.editor_effect_contrast, v -> apply(new float[]{1.5f, 0, 0, 0, -64, 0, 1.5f, 0, 0, -64, 0, 0, 1.5f, 0, -64, 0, 0, 0, 1, 0}));
        addItem(R.string.editor_effect_fade, v -> apply(new float[]{0.7f, 0, 0, 0, 50, 0, 0.7f, 0, 0, 50, 0, 0, 0.7f, 0, 50, 0, 0, 0, 1, 0}));
        addItem(R.string.editor_effect_invert, v -> apply(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}));
        addCloseItem();
    }

    private void apply(float[] matrix) {
        // The kind passed is this class rather than ColorMatrixFilter, while FilterFragment passes
        // its own class for the same filter type.
        applyFilter(EffectFragment.class, new ColorMatrixFilter.Params(matrix), true);
    }
}
