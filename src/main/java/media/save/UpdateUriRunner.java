/*
 * Runs on the save executor for an UpdateUriTask. It passes the task's Uri and resolver to
 * MediaStoreHelper.updateMediaRecord, then completes the future with that same Uri.
 */
package media.save;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * The completer is set only after updateMediaRecord returns, so listeners observe the record as
 * already updated.
 */
public class UpdateUriRunner implements Runnable {
    public final UpdateUriTask task;
    public final CallbackToFutureAdapter.Completer completer;

    public UpdateUriRunner(UpdateUriTask task, CallbackToFutureAdapter.Completer completer) {
        this.task = task;
        this.completer = completer;
    }

    @Override
    public void run() {
        // ---- 取出更新媒体记录所需参数 ----
        Uri uri = this.task.uri;
        ContentResolver resolver = this.task.resolver;

        // ---- 更新媒体记录 ----
        MediaStoreHelper.updateMediaRecord(uri, resolver);

        // ---- 更新完成后把 uri 交给 completer ----
        this.completer.set(uri);
    }
}
