/*
 * Does the image save work on the save executor for an ImageSaveTask. It copies the task's fields,
 * writes the image through MediaStoreHelper.insertImage, and hands the resulting Uri to the
 * completer.
 */
package media.save;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.content.ContentResolver;
import android.location.Location;
import android.net.Uri;

/**
 * 图像保存的实际执行体
 * 写入 MediaStore 后把得到的 Uri 交给 completer
 */
public class ImageSaveRunner implements Runnable {

    public final ImageSaveTask task;
    public final CallbackToFutureAdapter.Completer completer;

    public ImageSaveRunner(ImageSaveTask task, CallbackToFutureAdapter.Completer completer) {
        this.task = task;
        this.completer = completer;
    }

    @Override
    public void run() {
        // ---- 从 task 中取出所有需要的参数 ----
        ContentResolver resolver = this.task.resolver;
        String title = this.task.title;
        String displayName = this.task.displayName;
        long dateTaken = this.task.dateTaken;
        // The Location is copied, so the helper works on its own instance and not on the object
        // the caller passed to savePicture.
        Location location = (this.task.location == null) ? null : new Location(this.task.location);
        // ---- 写入 MediaStore ----
        Uri uri = MediaStoreHelper.insertImage(resolver, title, displayName, dateTaken, location, this.task.orientation, this.task.options, this.task.data, this.task.width, this.task.height, this.task.path);
        // Setting the completer resolves the future built in savePicture.
        // MediaSaveViewModel.ResultCallback then receives this Uri, which may be null, through
        // onSuccess.
        this.completer.set(uri);
    }
}
