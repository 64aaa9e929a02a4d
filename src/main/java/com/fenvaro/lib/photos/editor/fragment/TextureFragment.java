/*
 * Applies a TextureFilter kind with a strength as a replacing step keyed by TextureFilter.class.
 */
package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.photos.imagefilters.TextureFilter;

import hd.camera.sticker.filter.R;

/**
 * Textures laid over the image; choosing another one replaces the last.
 */
public class TextureFragment extends EditorPanel {
    @Override
    protected void onCreateItems() {
        // Original reuses the grain kind at strength 0 rather than a separate kind, so it goes
        // through the same replacing path as the other textures.
        addItem(R.string.editor_filter_original, v -> apply(TextureFilter.GRAIN, 0f));
        addItem(R.string.editor_texture_grain, v -> apply(TextureFilter.GRAIN, 0.5f));
        addItem(R.string.editor_texture_lines, v -> apply(TextureFilter.LINES, 0.3f));
        addItem(R.string.editor_texture_canvas, v -> apply(TextureFilter.CANVAS, 0.3f));
        addCloseItem();
    }

    private void apply(int kind, float strength) {
        applyFilter(TextureFilter.class, new TextureFilter.Params(kind, strength), true);
    }
}
