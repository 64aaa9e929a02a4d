package com.fenvaro.lib.photos.editor;

import android.content.Context;

import java.io.File;

/**
 * Folders of the editor's own files (sticker catalog and downloaded stickers).
 */
public final class EditorPaths {
    private EditorPaths() {
    }

    public static String getRootDir(Context context) {
        File dir = new File(context.getFilesDir(), "photo_editor");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
