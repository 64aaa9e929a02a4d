package com.fenvaro.photos.imageprocs;

/**
 * Result of a processing task, on the main thread.
 */
public interface ResultListener<T> {
    void onResult(T result);

    void onFailed();
}
