package com.fenvaro.lib.photos.editor.controller;

import android.net.Uri;

/**
 * Progress and end of a save.
 */
public interface SaveProgressListener {
    void onProgress(int progress);

    void onSaved(Uri uri);
}
