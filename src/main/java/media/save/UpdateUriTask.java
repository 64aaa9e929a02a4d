/*
 * Carries the Uri and resolver for one media-record update and acts as the resolver for its
 * future. When given a completer, it queues an UpdateUriRunner on the view model's shared save
 * executor.
 */
package media.save;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.net.Uri;

public class UpdateUriTask implements CallbackToFutureAdapter.Resolver {
    public final Uri uri;
    public final ContentResolver resolver;
    public final MediaSaveViewModel viewModel;

    public UpdateUriTask(MediaSaveViewModel viewModel, Uri uri, ContentResolver resolver) {
        this.viewModel = viewModel;
        this.uri = uri;
        this.resolver = resolver;
    }

    /**
     * 在保存线程上更新媒体记录
     *
     * @param completer 更新完成后接收 Uri
     * @return 固定为 null
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Uses the same single queue as image and video saves, so an update waits behind any saves
        // already submitted.
        MediaSaveViewModel.getSaveExecutor(this.viewModel).execute(new UpdateUriRunner(this, completer));
        return null;
    }
}
