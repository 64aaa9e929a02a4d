/*
 * Re-exports dimension resource ids from the app's R class under the editor package, so editor
 * widgets read them through one small class.
 */
package com.fenvaro.lib.photos.editor;

import hd.camera.sticker.filter.R;

/**
 * Dimension ids of the editor's widgets.
 */
public final class EditorDimens {
    public static final int editor_bg_border_size = R.dimen.editor_bg_border_size;
    public static final int editor_curve_indicator_size = R.dimen.editor_curve_indicator_size;
    public static final int editor_edit_padding = R.dimen.editor_edit_padding;

    private EditorDimens() {
    }
}
