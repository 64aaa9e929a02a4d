package com.fenvaro.lib.photos.editor;

import hd.camera.sticker.filter.R;

/**
 * Drawable ids of the editor's widgets.
 */
public final class EditorDrawables {
    public static final int camera_crop = R.drawable.camera_crop;

    private EditorDrawables() {
    }
}
