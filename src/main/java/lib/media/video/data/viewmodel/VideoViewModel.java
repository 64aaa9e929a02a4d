/*
 * Runs screenshot saves, database updates and deletes as tasks on the AppExecutors executor, so
 * the calling thread does not wait. Results come back through LiveData set with postValue: one
 * shared LiveData for screenshot paths, and a new one for each delete call. A delete touches the
 * database only after the file is gone.
 */
package lib.media.video.data.viewmodel;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.fenvaro.video.mediadiscoverer.data.db.MediaDatabase;
import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;
import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lib.media.video.data.executor.AppExecutors;

/**
 * The player's database and file work, done on the disk thread.
 */
public class VideoViewModel extends AndroidViewModel {
    private final MutableLiveData<String> screenshotPath = new MutableLiveData<>();
    private final AppExecutors executors = new AppExecutors();

    public VideoViewModel(@NonNull Application application) {
        super(application);
    }

    /** The file of the last screenshot, or "" when it failed. */
    public LiveData<String> getScreenshotPath() {
        return screenshotPath;
    }

    public void saveScreenshot(Bitmap bitmap) {
        executors.diskIO().execute(() -> {
            if (bitmap == null) {
                screenshotPath.postValue("");
                return;
            }
            // The file goes in a Screenshots folder under the app's external Pictures directory.
            // Its name is screenshot_ followed by the current time in milliseconds and .png.
            File dir = new File(getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Screenshots");
            File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
            try {
                // A folder that cannot be created becomes an IOException, so it reaches the same
                // catch as a write error and posts the failure value.
                if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
                try (OutputStream out = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // Posted only after try-with-resources has closed the stream, so observers get a
                // finished file.
                screenshotPath.postValue(file.getAbsolutePath());
            } catch (IOException e) {
                screenshotPath.postValue("");
            }
        });
    }

    public void updateVideos(VideoEntity[] videos) {
        executors.diskIO().execute(() -> MediaDatabase.getInstance(getApplication()).videoDao().update(videos));
    }

    public void updatePrivateVideos(PrivateVideoEntity[] videos) {
        executors.diskIO().execute(() -> MediaDatabase.getInstance(getApplication()).privateVideoDao().update(videos));
    }

    /** Deletes the file and its row; true once the file is gone. */
    public LiveData<Boolean> deleteVideo(VideoEntity video) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        executors.diskIO().execute(() -> {
            boolean deleted = deleteFile(video.getPath());
            // The row is deleted only when the file is gone, so a failed delete leaves the entry
            // listed.
            if (deleted) MediaDatabase.getInstance(getApplication()).videoDao().delete(video);
            result.postValue(deleted);
        });
        return result;
    }

    public LiveData<Boolean> deletePrivateVideo(VideoEntity video) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        executors.diskIO().execute(() -> {
            boolean deleted = deleteFile(video.getPath());
            // The private DAO takes a PrivateVideoEntity, so one is built from the given
            // VideoEntity.
            if (deleted) MediaDatabase.getInstance(getApplication()).privateVideoDao().delete(new PrivateVideoEntity(video));
            result.postValue(deleted);
        });
        return result;
    }

    private boolean deleteFile(String path) {
        if (path == null) return false;
        // Content URIs go through the ContentResolver: a deleted-row count above zero means
        // success, and a RuntimeException from the provider gives false.
        if (path.startsWith("content://")) {
            try {
                return getApplication().getContentResolver().delete(Uri.parse(path), null, null) > 0;
            } catch (RuntimeException e) {
                return false;
            }
        }
        File file = new File(path);
        // A path that no longer exists counts as deleted, so an already missing file still has its
        // row removed.
        return file.delete() || !file.exists();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final Application application;

        public Factory(@NonNull Application application) {
            this.application = application;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Ignores modelClass and always builds a VideoViewModel, so this factory fits only
            // this class.
            return (T) new VideoViewModel(application);
        }
    }
}
