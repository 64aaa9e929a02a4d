package com.fenvaro.lib.photos.editor;

import android.content.Context;

import com.fenvaro.lib.photos.editor.controller.EditorHost;

/**
 * A photo editor without a view of its own: the editor screen's and the one a save builds.
 */
public class SimplePhotoEditor extends PhotoEditor {
    public SimplePhotoEditor(Context context, EditorHost host) {
        super(context, host);
    }
}
