/*
 * Applies one of four fixed colour matrices, or a per-channel scale from ColorMatrixFilter.scale,
 * as a replacing step keyed by this class, so choosing a filter goes through applyFilter's update
 * path instead of adding a step.
 */
package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.photos.imagefilters.ColorMatrixFilter;

import hd.camera.sticker.filter.R;

/**
 * Colour filters; choosing another one replaces the last.
 */
public class FilterFragment extends EditorPanel {
    /**
     * Package-private so EffectFragment can reuse it for its Original item; the 1s sit at
     * positions 0, 6, 12 and 18 of the 20 values.
     */
    static final float[] IDENTITY = {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
    static final float[] MONO = {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0};
    static final float[] SEPIA = {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0};
    static final float[] VIVID = {1.4f, -0.2f, -0.2f, 0, 0, -0.2f, 1.4f, -0.2f, 0, 0, -0.2f, -0.2f, 1.4f, 0, 0, 0, 0, 0, 1, 0};

    @Override
    protected void onCreateItems() {
        addItem(R.string.editor_filter_original, v -> apply(new ColorMatrixFilter.Params(IDENTITY)));
        addItem(R.string.editor_filter_mono, v -> apply(new ColorMatrixFilter.Params(MONO)));
        addItem(R.string.editor_filter_sepia, v -> apply(new ColorMatrixFilter.Params(SEPIA)));
        addItem(R.string.editor_filter_vivid, v -> apply(new ColorMatrixFilter.Params(VIVID)));
        // Warm and cool pass the same three factors, with the first and last swapped.
        addItem(R.string.editor_filter_warm, v -> apply(ColorMatrixFilter.scale(1.15f, 1.02f, 0.85f)));
        addItem(R.string.editor_filter_cool, v -> apply(ColorMatrixFilter.scale(0.85f, 1.02f, 1.15f)));
        addCloseItem();
    }

    private void apply(ColorMatrixFilter.Params params) {
        applyFilter(FilterFragment.class, params, true);
    }
}
