/*
 * Base for background work with a result of type T. perform calls run, then posts onResult with
 * its value, or onFailed if it threw, to the main looper. publishProgress posts each progress
 * value the same way. The listeners are plain fields that perform and publishProgress read.
 */
package com.fenvaro.photos.imageprocs.task;

import android.os.Handler;
import android.os.Looper;

import com.fenvaro.photos.imageprocs.ProcessMode;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.fenvaro.photos.imageprocs.ResultListener;

/**
 * Work for the ProcessingService: run() goes on its worker thread, progress and the result come
 * back on the main thread.
 */
public abstract class ProcessingTask<T> {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final ProcessMode mode;
    private ProgressListener progressListener;
    private ResultListener<T> resultListener;

    protected ProcessingTask(ProcessMode mode) {
        this.mode = mode;
    }

    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setResultListener(ResultListener<T> listener) {
        this.resultListener = listener;
    }

    public abstract T run(ProcessingService service) throws Exception;

    protected void publishProgress(final int progress) {
        if (progressListener != null) {
            // The lambda reads progressListener when it runs on the main thread, not when progress
            // is published.
            MAIN.post(() -> progressListener.onProgress(ProcessingTask.this, progress));
        }
    }

    /** Called on the main thread with the result of run(). */
    protected void onResult(T result) {
        if (resultListener != null) {
            resultListener.onResult(result);
        }
    }

    protected void onFailed() {
        if (resultListener != null) {
            resultListener.onFailed();
        }
    }

    public final void perform(ProcessingService service) {
        try {
            // run is called directly on the thread that calls perform; its result, null included,
            // goes to onResult. Any Exception is logged and turned into onFailed; Errors are not
            // caught.
            final T result = run(service);
            MAIN.post(() -> onResult(result));
        } catch (Exception e) {
            android.util.Log.w("ProcessingTask", "task failed", e);
            MAIN.post(this::onFailed);
        }
    }
}
