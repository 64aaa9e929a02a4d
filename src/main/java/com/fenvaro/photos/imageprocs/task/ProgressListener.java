package com.fenvaro.photos.imageprocs.task;

/**
 * Progress (0..100) of a processing task, on the main thread.
 */
public interface ProgressListener {
    void onProgress(ProcessingTask task, int progress);
}
