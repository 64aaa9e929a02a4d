package com.fenvaro.lib.photos.editor;

import android.app.Activity;

import com.fenvaro.lib.photos.editor.builder.EditorBuilder;

/**
 * Starts the photo editor from the grid picker: the same start as EditorBuilder.
 */
public final class EditorPathUtils {
    private EditorPathUtils() {
    }

    public static class Builder extends EditorBuilder {
        private boolean gridMode;

        public Builder(Activity activity) {
            super(activity);
        }

        /** Pictures picked for a collage grid; the editor makes a collage of any 2..9 pictures. */
        public Builder setGridMode(boolean gridMode) {
            this.gridMode = gridMode;
            return this;
        }
    }
}
