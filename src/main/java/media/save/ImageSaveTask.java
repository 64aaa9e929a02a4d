/*
 * Carries every argument of one image save and acts as the CallbackToFutureAdapter resolver for
 * it. Once getFuture hands it a completer, it queues an ImageSaveRunner on the view model's save
 * executor, and that runner later completes the future with the saved Uri.
 */
package media.save;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.location.Location;

import exif.ExifData;

/**
 * Fields are final and set once, so the runner reads the same values that savePicture passed in,
 * including width and height already filled by bounds decoding.
 */
public class ImageSaveTask implements CallbackToFutureAdapter.Resolver {
    public final ContentResolver resolver;
    public final String title;
    public final String displayName;
    public final long dateTaken;
    public final Location location;
    public final int orientation;
    public final ExifData options;
    public final byte[] data;
    public final int width;
    public final int height;
    public final String path;
    public final MediaSaveViewModel viewModel;

    public ImageSaveTask(MediaSaveViewModel viewModel, ContentResolver resolver, String title, String displayName, long dateTaken, Location location, int orientation, ExifData options, byte[] data, int width, int height, String path) {
        this.viewModel = viewModel;
        this.resolver = resolver;
        this.title = title;
        this.displayName = displayName;
        this.dateTaken = dateTaken;
        this.location = location;
        this.orientation = orientation;
        this.options = options;
        this.data = data;
        this.width = width;
        this.height = height;
        this.path = path;
    }

    /**
     * 在保存线程上执行图像保存
     *
     * @param completer 保存完成后接收图像 Uri
     * @return 固定为 null
     */
    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // The runner goes onto the same executor that runs ResultCallback, so the callback for
        // this save is queued after the save has been submitted.
        MediaSaveViewModel.getSaveExecutor(this.viewModel).execute(new ImageSaveRunner(this, completer));
        return null;
    }
}
