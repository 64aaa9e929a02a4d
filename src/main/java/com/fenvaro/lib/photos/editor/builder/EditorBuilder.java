package com.fenvaro.lib.photos.editor.builder;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Starts the photo editor on a set of pictures: {@code new EditorBuilder(activity).setUris(..)
 * .setSavePath(..).build().start()}.
 */
public class EditorBuilder {
    private static final String EDITOR = "com.fenvaro.lib.photos.editor.PhotoEditorActivity";
    private final Activity activity;
    private ArrayList<Uri> uris = new ArrayList<>();
    private String savePath;
    private boolean batchEdit;

    public EditorBuilder(Activity activity) {
        this.activity = activity;
    }

    public EditorBuilder setUris(ArrayList<Uri> uris) {
        this.uris = uris;
        return this;
    }

    /** Several pictures edited one after another; the editor reads the list either way. */
    public EditorBuilder setBatchEdit(boolean batchEdit) {
        this.batchEdit = batchEdit;
        return this;
    }

    /** Collage (grid) mode: the editor opens it by itself for 2 to 9 pictures. */
    public EditorBuilder setGridMode(boolean gridMode) {
        return this;
    }

    public EditorBuilder setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }

    public Launch build() {
        Intent intent = new Intent().setClassName(activity, EDITOR);
        intent.putParcelableArrayListExtra("extra-image-uris", uris);
        intent.putExtra("key-save-path", savePath);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return new Launch(activity, intent);
    }

    public static class Launch {
        private final Activity activity;
        private final Intent intent;

        Launch(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        public void start() {
            activity.startActivity(intent);
        }
    }
}
