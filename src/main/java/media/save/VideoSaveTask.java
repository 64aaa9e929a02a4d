/*
 * Bundles the content values, temporary file path, duration and resolver for one video save, and
 * acts as the resolver for its future. When given a completer, it queues a VideoSaveRunner on the
 * view model's save executor.
 */
package media.save;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.content.ContentValues;

public class VideoSaveTask implements CallbackToFutureAdapter.Resolver {
    /**
     * The runner adds _size and duration to this same object and passes it to insert and update,
     * so the caller's instance is changed.
     */
    public final ContentValues values;
    public final String path;
    public final long duration;
    public final ContentResolver resolver;
    public final MediaSaveViewModel viewModel;

    public VideoSaveTask(MediaSaveViewModel viewModel, ContentValues values, String path, long duration, ContentResolver resolver) {
        this.viewModel = viewModel;
        this.values = values;
        this.path = path;
        this.duration = duration;
        this.resolver = resolver;
    }

    /**
     * 在保存线程上执行视频保存
     *
     * @param completer 保存完成后接收视频 Uri
     * @return 固定为 null
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Shares the single save queue with image saves and record updates.
        MediaSaveViewModel.getSaveExecutor(this.viewModel).execute(new VideoSaveRunner(this, completer));
        return null;
    }
}
