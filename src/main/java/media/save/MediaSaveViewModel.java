/*
 * Runs photo and video saves, and tracks the newest saved item for the current save directory as a
 * LiveData Uri. Each save is wrapped in a CallbackToFutureAdapter resolver whose runner works on
 * saveExecutor. ResultCallback then notifies the caller's listener and passes the Uri to
 * updateRecentlyUri. MediaStore observers and setSavePath call scheduleRefresh, which queues
 * queryLatestUri on a private HandlerThread and feeds its result to updateRecentlyUri. That method
 * keeps or replaces the cached Uri and posts it. onCleared unregisters both observers and stops
 * the handler thread.
 */
package media.save;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import executor.ExecutorWrapper;
import exif.ExifData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 媒体保存 ViewModel(URI 缓存, ContentResolver 监听, UI 数据分发)
 */
public final class MediaSaveViewModel extends AndroidViewModel {
    public final Context appContext;
    /**
     * Written only with postValue, because updates arrive from the handler thread and the save
     * executor rather than the main thread.
     */
    public final MutableLiveData<Uri> _uriLiveData = new MutableLiveData<>();
    /**
     * Volatile because the handler thread and the save executor both read it. All writes happen
     * inside the synchronized updateRecentlyUri.
     */
    public volatile Uri cacheRecentlyUri;
    /**
     * Stays null until setSavePath is called; while it is null, queryLatestUri returns
     * allImagesUri without running any query.
     */
    public String pictureSaveDir;
    /**
     * Set together with cacheRecentlyUri, so updateRecentlyUri can tell when the save directory
     * has changed since the cached Uri was chosen.
     */
    public String cacheRecentlySaveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
    /**
     * Fallback result that names no single item. queryLatestUri returns it when nothing is found,
     * and updateRecentlyUri and isNewer always let it be replaced.
     */
    public final Uri allImagesUri = Uri.parse("content://media/external/images/media/-1");
    /**
     * Maps MediaStore Uris to codes. Only codes 2 and 4, the single-item external_primary forms,
     * change what updateRecentlyUri does.
     */
    public final UriMatcher uriMatcher;
    public final ContentResolver contentResolver;
    /**
     * Column order matters: queryLatestUri reads _id, datetaken and date_modified at indices 0, 1
     * and 2.
     */
    public static final String[] PROJECTION = new String[]{"_id", "datetaken", "date_modified", "_data"};
    /**
     * Backed by a single-thread executor, which runs both the save runners and their
     * ResultCallback.
     */
    public final Executor saveExecutor = ExecutorWrapper.wrap(Executors.newSingleThreadExecutor());
    public final ContentObserver imageObserver;
    public final ContentObserver videoObserver;
    public final MessageHandler handler;

    public MediaSaveViewModel(Application application) {
        super(application);
        this.appContext = application.getApplicationContext();
        this.contentResolver = application.getContentResolver();
        // Built with no Handler, so onChange is not posted to any Looper. scheduleRefresh moves
        // the real work onto the handler thread.
        this.imageObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                scheduleRefresh();
            }
        };
        this.videoObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                scheduleRefresh();
            }
        };
        // notifyForDescendants is true, so changes to individual item Uris under these collections
        // also trigger a refresh.
        this.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, this.imageObserver);
        this.contentResolver.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, this.videoObserver);
        // 后台线程处理刷新消息
        HandlerThread thread = new HandlerThread("MediaSaveViewModel");
        thread.start();
        this.handler = new MessageHandler(thread.getLooper());

        this.uriMatcher = new UriMatcher(-1);
        this.uriMatcher.addURI("media", "/external", 0);
        this.uriMatcher.addURI("media", "/external/images/media/#", 1);
        this.uriMatcher.addURI("media", "/external_primary/images/media/#", 2);
        this.uriMatcher.addURI("media", "/external/images/media", 5);
        this.uriMatcher.addURI("media", "/external_primary/images/media", 5);
        this.uriMatcher.addURI("media", "/external/video/media/#", 3);
        this.uriMatcher.addURI("media", "/external_primary/video/media/#", 4);
        this.uriMatcher.addURI("media", "/external/video/media", 6);
        this.uriMatcher.addURI("media", "/external_primary/video/media", 6);
    }

    /**
     * Runs the Runnable carried by a message whose what is 1. Messages with any other what are
     * passed only to the base class.
     */
    public static class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 1 && message.obj instanceof Runnable) {
                ((Runnable) message.obj).run();
            }

        }
    }

    public static void updateRecentlyUri(MediaSaveViewModel vm, Uri recentlyUri) {
        vm.updateRecentlyUri(recentlyUri);
    }

    public static void scheduleRefresh(MediaSaveViewModel vm) {
        vm.scheduleRefresh();
    }

    public static Uri queryLatestUri(MediaSaveViewModel vm) {
        return vm.queryLatestUri();
    }

    /**
     * Each resolver task calls this in attachCompleter, so every image save, video save and record
     * update shares one queue.
     */
    public static Executor getSaveExecutor(MediaSaveViewModel vm) {
        return vm.saveExecutor;
    }

    // ---- 生命周期 ----
    @Override
    public void onCleared() {
        // 注销 ContentObserver 并清除待处理的消息
        if (this.contentResolver != null) {
            this.contentResolver.unregisterContentObserver(this.imageObserver);
            this.contentResolver.unregisterContentObserver(this.videoObserver);
        }

        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.getLooper().quitSafely();
        }

        super.onCleared();
    }

    // ---- 核心 API ----
    public void savePicture(final byte[] data, final String path, final String title, final long dateTaken, final Location location, int width, int height, final int orientation, final ExifData options, final MediaSaveViewModel.OnSavedListener listener, final ContentResolver resolver, final String format) {
        // For example, title IMG_1 with format jpg gives IMG_1.jpg.
        final String displayName = title + "." + format;
        // If either dimension is zero, only the image header is decoded to read its size; data
        // must be non-null here.
        if (width == 0 || height == 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
        }

        final int finalWidth = width;
        final int finalHeight = height;
        // getFuture calls attachCompleter at once, which queues the save. The callback is
        // registered on the same executor, so the listener and the cache update run on the save
        // thread after the runner sets the result.
        Futures.addCallback(CallbackToFutureAdapter.getFuture(new ImageSaveTask(this, resolver, title, displayName, dateTaken, location, orientation, options, data, finalWidth, finalHeight, path)), new MediaSaveViewModel.ResultCallback(listener), this.saveExecutor);
    }

    public void saveVideo(final String path, final long duration, final ContentValues values, final MediaSaveViewModel.OnSavedListener listener, final ContentResolver resolver) {
        // Follows the same path as savePicture. If the insert or rename fails, VideoSaveRunner
        // completes with null, so the listener receives null.
        Futures.addCallback(CallbackToFutureAdapter.getFuture(new VideoSaveTask(this, values, path, duration, resolver)), new MediaSaveViewModel.ResultCallback(listener), this.saveExecutor);
    }

    /**
     * Synchronized because both the refresh runnable and ResultCallback call this from different
     * threads.
     */
    public final synchronized void updateRecentlyUri(Uri recentlyUri) {
        if (this.cacheRecentlyUri != null) {
            Log.e("MediaSaveViewModel2", "mCacheRecentlyUri=" + this.cacheRecentlyUri + "  recentlyUri=" + recentlyUri + "  mCacheRecentlySaveDir=" + this.cacheRecentlySaveDir + "  mPictureSaveDir=" + this.pictureSaveDir);
        }

        int match = this.uriMatcher.match(recentlyUri);
        // external_primary 下的单条图片/视频 URI 不更新缓存
        if (match != 2 && this.uriMatcher.match(recentlyUri) != 4) {
            // Breaking out keeps the current cache. That happens only when all of these hold: the
            // cached Uri is a real item, it can still be opened, the save directory is unchanged,
            // it is not trashed, and the new Uri is not newer. For example, after setSavePath
            // switches to another directory the directories differ, so the new Uri replaces the
            // cache even if it is older.
            keepCache:
            {
                if (this.cacheRecentlyUri != null && !this.cacheRecentlyUri.equals(this.allImagesUri)) {
                    boolean isUriValid = this.isUriOpenable(this.cacheRecentlyUri);
                    if (isUriValid && (this.cacheRecentlySaveDir == null || this.cacheRecentlySaveDir.equals(this.pictureSaveDir)) && !this.isTrashed(this.cacheRecentlyUri) && !this.isNewer(recentlyUri)) {
                        break keepCache;
                    }
                }

                // The directory is stored together with the Uri so that a later directory change
                // forces a replacement.
                this.cacheRecentlySaveDir = this.pictureSaveDir;
                this.cacheRecentlyUri = recentlyUri;
                this._uriLiveData.postValue(this.cacheRecentlyUri);
            }

        }
    }

    /**
     * Lowercases the path and uses its String.hashCode, which queryLatestUri writes as a decimal
     * prefix in a bucket_id LIKE pattern.
     */
    public final int hashBucket(String input) {
        return input.toLowerCase(Locale.ROOT).hashCode();
    }

    /**
     * Returns null without read permission, and allImagesUri when no save directory is set or
     * neither query finds a row; otherwise it returns the newest image or video Uri in that
     * bucket.
     */
    public final Uri queryLatestUri() {
        if (!this.hasStoragePermission()) {
            return null;
        } else {
            Uri resultUri = this.allImagesUri;
            if (this.pictureSaveDir != null) {
                int imageId = 0;
                long imageTakenTime = 0;
                long imageModifiedTime = 0;
                boolean hasImage = false;
                int videoId = 0;
                long videoTakenTime = 0;
                long videoModifiedTime = 0;
                boolean hasVideo = false;

                // ---- 查询图片 ----
                Cursor imageCursor = null;
                try {
                    // Sorts by datetaken when it is positive; otherwise it scales date_modified by
                    // a power of ten into the thirteen-digit range. For example, 1234567890 falls
                    // in the ten-digit band and becomes 1234567890000, comparable with millisecond
                    // datetaken values. Ties fall back to the highest _id. When trash is
                    // supported, trashed rows are excluded.
                    imageCursor = this.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, MediaStoreHelper.trashSupported ? "bucket_id LIKE ? AND is_trashed = ?" : "bucket_id LIKE ?", MediaStoreHelper.trashSupported ? new String[]{this.hashBucket(this.pictureSaveDir) + "%", "0"} : new String[]{this.hashBucket(this.pictureSaveDir) + "%"}, " case when datetaken > 0 then datetaken else (case when (date_modified >= 10 and date_modified < 100) then date_modified * 100000000000       when (date_modified >= 100 and date_modified < 1000) then date_modified * 10000000000       when (date_modified >= 1000 and date_modified < 10000) then date_modified * 1000000000       when (date_modified >= 10000 and date_modified < 100000) then date_modified * 100000000       when (date_modified >= 100000 and date_modified < 1000000) then date_modified * 10000000       when (date_modified >= 1000000 and date_modified < 10000000) then date_modified * 1000000       when (date_modified >= 10000000 and date_modified < 100000000) then date_modified * 100000       when (date_modified >= 100000000 and date_modified < 1000000000) then date_modified * 10000       when (date_modified >= 1000000000 and date_modified < 10000000000) then date_modified * 1000       when (date_modified >= 10000000000 and date_modified < 100000000000) then date_modified * 100       when (date_modified >= 100000000000 and date_modified < 1000000000000) then date_modified * 10       else date_modified end)   end  desc ,_id desc");
                    // A null cursor or an empty result leaves hasImage false; the finally block
                    // closes the cursor even if a read throws.
                    if (imageCursor != null) {
                        try {
                            if (imageCursor.moveToFirst()) {
                                hasImage = true;
                                imageId = imageCursor.getInt(0);
                                imageTakenTime = imageCursor.getLong(1);
                                imageModifiedTime = imageCursor.getLong(2);
                            }
                        } finally {
                            imageCursor.close();
                        }
                    }
                } catch (Exception e) {
                    Log.e("MediaSaveViewModel2", "Images.Media" + e);
                }

                // ---- 查询视频 ----
                Cursor videoCursor = null;
                try {
                    // Same selection, arguments and ordering as the image query, applied to the
                    // video collection.
                    videoCursor = this.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PROJECTION, MediaStoreHelper.trashSupported ? "bucket_id LIKE ? AND is_trashed = ?" : "bucket_id LIKE ?", MediaStoreHelper.trashSupported ? new String[]{this.hashBucket(this.pictureSaveDir) + "%", "0"} : new String[]{this.hashBucket(this.pictureSaveDir) + "%"}, " case when datetaken > 0 then datetaken else (case when (date_modified >= 10 and date_modified < 100) then date_modified * 100000000000       when (date_modified >= 100 and date_modified < 1000) then date_modified * 10000000000       when (date_modified >= 1000 and date_modified < 10000) then date_modified * 1000000000       when (date_modified >= 10000 and date_modified < 100000) then date_modified * 100000000       when (date_modified >= 100000 and date_modified < 1000000) then date_modified * 10000000       when (date_modified >= 1000000 and date_modified < 10000000) then date_modified * 1000000       when (date_modified >= 10000000 and date_modified < 100000000) then date_modified * 100000       when (date_modified >= 100000000 and date_modified < 1000000000) then date_modified * 10000       when (date_modified >= 1000000000 and date_modified < 10000000000) then date_modified * 1000       when (date_modified >= 10000000000 and date_modified < 100000000000) then date_modified * 100       when (date_modified >= 100000000000 and date_modified < 1000000000000) then date_modified * 10       else date_modified end)   end  desc ,_id desc");
                    if (videoCursor != null) {
                        try {
                            if (videoCursor.moveToFirst()) {
                                hasVideo = true;
                                videoId = videoCursor.getInt(0);
                                videoTakenTime = videoCursor.getLong(1);
                                videoModifiedTime = videoCursor.getLong(2);
                            }
                        } finally {
                            videoCursor.close();
                        }
                    }
                } catch (Exception e) {
                    Log.e("MediaSaveViewModel2", "Video.Media" + e);
                }

                // ---- 比较逻辑 ----
                if (!hasImage || !hasVideo) {
                    if (hasImage) {
                        // Appending to EXTERNAL_CONTENT_URI produces an external, not
                        // external_primary, Uri that matches code 1 or 3, so updateRecentlyUri
                        // does not skip it.
                        resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (hasVideo) {
                        resultUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                    }
                } else if (imageTakenTime > 0L && videoTakenTime > 0L) {
                    if (imageTakenTime > videoTakenTime) {
                        resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else if (imageTakenTime < videoTakenTime) {
                        resultUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                    } else if (imageId >= videoId) {
                        resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                    } else {
                        resultUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                    }
                } else if (imageModifiedTime >= videoModifiedTime) {
                    resultUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                } else {
                    resultUri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, String.valueOf(videoId));
                }
            }

            return resultUri;
        }
    }

    public LiveData<Uri> getSavedUri() {
        return this._uriLiveData;
    }

    /**
     * checkSelfPermission returns 0 for granted and a negative value otherwise, so the sum is 0
     * only when every listed permission is granted. On API 34 and above the result is true
     * whatever the checks return.
     */
    public final boolean hasStoragePermission() {
        if (this.appContext != null) {
            ArrayList<String> permissions = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= 33) {
                permissions.add("android.permission.READ_MEDIA_IMAGES");
                permissions.add("android.permission.READ_MEDIA_VIDEO");
            } else {
                permissions.add("android.permission.READ_EXTERNAL_STORAGE");
            }

            int permissionStatusSum = 0;

            for (String permission : permissions) {
                permissionStatusSum += ContextCompat.checkSelfPermission(this.appContext, permission);
            }

            return Build.VERSION.SDK_INT >= 34 || permissionStatusSum == 0;
        }

        return false;
    }

    /**
     * Opens the Uri for reading and closes it again at once; a null descriptor or any exception
     * counts as not openable.
     */
    public final boolean isUriOpenable(Uri uri) {
        boolean openable;
        try {
            AssetFileDescriptor descriptor = this.contentResolver.openAssetFileDescriptor(uri, "r");
            if (descriptor == null) {
                return false;
            }

            descriptor.close();
            openable = true;
        } catch (Exception e) {
            e.printStackTrace();
            openable = false;
        }

        return openable;
    }

    /**
     * Returns true only when trash is supported and the first row's is_trashed is 1. A Uri with no
     * rows gives false.
     */
    public final boolean isTrashed(Uri uri) {
        if (uri != null && MediaStoreHelper.trashSupported) {
            try (Cursor cursor = this.appContext.getContentResolver().query(uri, new String[]{"is_trashed"}, null, null, null)) {
                if (cursor.moveToNext()) {
                    return cursor.getInt(0) == 1;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Clearing the queue first means a burst of onChange calls leaves at most one pending query.
     */
    public final void scheduleRefresh() {
        this.handler.removeCallbacksAndMessages(null);
        this.handler.obtainMessage(1, new Runnable() {
            @Override
            public void run() {
                // Null comes back only without permission; in that case the cache is left
                // untouched.
                Uri act = MediaSaveViewModel.this.queryLatestUri();
                if (act != null) {
                    MediaSaveViewModel.this.updateRecentlyUri(act);
                }

            }
        }).sendToTarget();
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Returns this for chaining. The refresh it starts re-queries the new bucket, and
     * updateRecentlyUri then sees a changed directory.
     */
    public MediaSaveViewModel setSavePath(String dir) {
        this.pictureSaveDir = dir;
        this.scheduleRefresh();
        return this;
    }

    /**
     * Returns true when the candidate is allImagesUri. Otherwise datetaken decides when both
     * values are positive and differ; failing that, the candidate is newer only if its
     * date_modified is strictly greater. Any exception gives false, which keeps the cache. For
     * example, cached 1000 against candidate 2000 gives true, and equal date_modified values give
     * false.
     */
    public final boolean isNewer(Uri recentlyUri) {
        try {
            if (!recentlyUri.equals(this.allImagesUri)) {
                // cacheRecentlyUri is non-null here, because updateRecentlyUri calls this only
                // after checking it.
                Cursor cacheCursor = this.appContext.getContentResolver().query(this.cacheRecentlyUri, new String[]{"datetaken", "date_modified"}, null, null, null);
                long cacheDateTaken = 0L;
                long cacheDateModified = 0L;
                if (cacheCursor != null) {
                    if (cacheCursor.moveToNext()) {
                        cacheDateTaken = cacheCursor.getLong(0);
                        cacheDateModified = cacheCursor.getLong(1);
                    }
                    cacheCursor.close();
                }

                Cursor recentCursor = this.appContext.getContentResolver().query(recentlyUri, new String[]{"datetaken", "date_modified"}, null, null, null);
                long recentDateTaken = 0L;
                long recentDateModified = 0L;
                if (recentCursor != null) {
                    if (recentCursor.moveToNext()) {
                        recentDateTaken = recentCursor.getLong(0);
                        recentDateModified = recentCursor.getLong(1);
                    }
                    recentCursor.close();
                }

                Log.e("MediaSaveViewModel2", "cacheRecentlyDateTaken=" + cacheDateTaken + "  recentlyDateTaken=" + recentDateTaken + "  cacheRecentlyDateModify=" + cacheDateModified + "  recentlyDateModify=" + recentDateModified);
                if (cacheDateTaken > 0L && recentDateTaken > 0L && cacheDateTaken != recentDateTaken) {
                    return cacheDateTaken < recentDateTaken;
                }

                return cacheDateModified < recentDateModified;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Runs an UpdateUriTask on the save executor; the future completes with the same Uri, which
     * then goes to the listener and to updateRecentlyUri.
     */
    public void publishVideo(Uri uri, ContentResolver resolver, MediaSaveViewModel.OnSavedListener listener) {
        Futures.addCallback(CallbackToFutureAdapter.getFuture(new UpdateUriTask(this, uri, resolver)), new MediaSaveViewModel.ResultCallback(listener), this.saveExecutor);
    }

    // ---- 保存回调 ----
    public interface OnSavedListener {
        void onSaved(Uri uri);
    }

    /**
     * An inner class, so it can reach the owning view model's updateRecentlyUri. The listener is
     * held weakly, so the caller must keep its own strong reference or the notification is
     * skipped.
     */
    public class ResultCallback implements FutureCallback<Object> {
        public final WeakReference<MediaSaveViewModel.OnSavedListener> callbackRef;

        public ResultCallback(MediaSaveViewModel.OnSavedListener listener) {
            this.callbackRef = new WeakReference<>(listener);
        }

        @Override
        public void onSuccess(Object result) {
            // Each of the three runners completes with a Uri or null, so this cast matches what
            // they deliver.
            this.notifyResult((Uri) result);
        }

        @Override
        public void onFailure(Throwable throwable) {
        }

        public void notifyResult(Uri uri) {
            OnSavedListener listener = this.callbackRef.get();
            if (listener != null) {
                listener.onSaved(uri);
            }

            // The cache is updated even when the listener has already been collected.
            MediaSaveViewModel.updateRecentlyUri(MediaSaveViewModel.this, uri);
        }
    }

}
