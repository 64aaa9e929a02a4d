/*
 * Saves a recorded video on the save executor. It puts the file size and duration into the task's
 * values, inserts a video row, and moves the file to the path held in _data. On success it updates
 * the row with the same values. The future completes with the new Uri, or with null after any
 * failure.
 */
package media.save;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 视频保存的实际执行体
 * 1. 写入文件大小与时长
 * 2. 插入 MediaStore, 把文件重命名为 _data 指定的路径并更新记录
 * 3. 把得到的 Uri 交给 completer, 失败时为 null
 */
public class VideoSaveRunner implements Runnable {
    public final VideoSaveTask task;
    public final CallbackToFutureAdapter.Completer completer;

    public VideoSaveRunner(VideoSaveTask task, CallbackToFutureAdapter.Completer completer) {
        this.task = task;
        this.completer = completer;
    }

    @Override
    public void run() {
        // The size is read from the source path before the rename moves the file away.
        this.task.values.put("_size", Long.valueOf(new File(this.task.path).length()));
        this.task.values.put("duration", Long.valueOf(this.task.duration));

        Uri uri = null;
        try {
            uri = this.task.resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, this.task.values);

            // The caller must put the target path into _data; the file is moved there after the
            // row exists.
            String filePathValue = this.task.values.getAsString("_data");
            // If the rename fails, the new row is deleted and the exception path sets the result
            // to null.
            if (!new File(this.task.path).renameTo(new File(filePathValue))) {
                if (uri != null) {
                    this.task.resolver.delete(uri, null, null);
                }
                throw new IOException("failed to rename video file to " + filePathValue);
            }

            if (uri != null) {
                // Rewrites the row with the full values once the file sits at the _data path.
                this.task.resolver.update(uri, this.task.values, null, null);
            }
        } catch (Exception e) {
            Log.e("MediaSaveViewModel2", "failed to add video to media store", e);
            uri = null;
        } finally {
            Log.v("MediaSaveViewModel2", "Current video URI: " + uri);
        }
        // Reached on both success and failure, so ResultCallback always gets onSuccess, with null
        // when saving failed.
        this.completer.set(uri);
    }
}
