package com.fenvaro.lib.photos.editor.remote;

/**
 * Hears the end of a sticker catalog download (DownLoadJsonWorker).
 */
public interface JsonDownloadListener {
    void onSuccess(String path);

    void onFailure(String message);
}
