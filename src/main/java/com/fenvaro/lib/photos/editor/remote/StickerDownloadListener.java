package com.fenvaro.lib.photos.editor.remote;

/**
 * Hears how the download of one sticker group goes (DownLoadStickersWorker.registerListener).
 */
public interface StickerDownloadListener {
    /** percent stays at most 99 until the whole group is done. */
    void onProgress(int percent, String groupName);

    void onSuccess(String path);

    void onFailure(String message);
}
