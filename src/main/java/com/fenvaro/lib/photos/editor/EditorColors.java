/*
 * Re-exports colour resource ids from the app's R class under the editor package, so editor
 * widgets read them through one small class.
 */
package com.fenvaro.lib.photos.editor;

import hd.camera.sticker.filter.R;

/**
 * Colour ids of the editor's widgets.
 */
public final class EditorColors {
    public static final int editor_theme_color = R.color.editor_theme_color;
    public static final int editor_colorPrimaryText = R.color.editor_colorPrimaryText;
    public static final int editor_while_fifteen = R.color.editor_while_fifteen;

    private EditorColors() {
    }
}
