/*
 * Saves bitmaps to image files in the background and registers each file in MediaStore with a
 * small thumbnail. A client binds, takes the instance from LocalBinder, sets a SaveCallback and
 * calls enqueueSave. Each call starts its own SaveTask, which writes the file off the main thread
 * and then reports the uri on the main thread. queueBytes totals the in-memory size of bitmaps
 * still in flight and gates new saves against a 20 MB limit, and the callback is told when the
 * queue fills and when it drains.
 */
package com.fenvaro.lib.grid.simple;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveService extends Service {
    private final static String TAG = SaveService.class.getSimpleName();

    private static final int MAX_QUEUE_BYTES = 20 * 1024 * 1024; // 20 MB

    private final IBinder binder = new LocalBinder();
    /**
     * Sum of getByteCount for bitmaps accepted by enqueueSave whose task has not finished; this is
     * the decoded size in memory, not the written file size.
     */
    private long queueBytes;
    private SaveCallback callback;

    private static final Bitmap createThumbnail(ContentResolver contentResolver, Bitmap srcBitmap, long originalId, float scaleWidth, float scaleHeight, int kind, Bitmap.CompressFormat format) {
        Matrix matrix = new Matrix();
        // Float division maps the source onto exactly the requested size: a 512 x 384 source with
        // 50 x 50 gives factors of about 0.098 and 0.130 and a 50 x 50 result, without keeping the
        // aspect ratio.
        matrix.setScale(scaleWidth / srcBitmap.getWidth(), scaleHeight / srcBitmap.getHeight());
        srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(), srcBitmap.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put(MediaStore.Images.Thumbnails.KIND, kind);
        values.put(MediaStore.Images.Thumbnails.IMAGE_ID, (int) originalId);
        values.put(MediaStore.Images.Thumbnails.HEIGHT, srcBitmap.getHeight());
        values.put(MediaStore.Images.Thumbnails.WIDTH, srcBitmap.getWidth());
        Uri url = contentResolver.insert(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, values);
        try {
            OutputStream thumbnailOut = contentResolver.openOutputStream(url);
            // Only JPEG and PNG produce output here; for any other format the stream is closed
            // without data.
            if (format == Bitmap.CompressFormat.JPEG) {
                srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, thumbnailOut);
            } else if (format == Bitmap.CompressFormat.PNG) {
                srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, thumbnailOut);
            }
            thumbnailOut.close();
            return srcBitmap;
        } catch (IOException ex) {
            // On an IO failure the inserted thumbnail row stays and null is returned.
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static Uri insertImage(ContentResolver contentResolver, String name, Bitmap.CompressFormat format, long time, int orientation, int byteSize, String filePath, int width, int height) {
        ContentValues values = new ContentValues(9);
        values.put(MediaStore.Images.ImageColumns.TITLE, name);
        String mimeType = "";
        if (format == Bitmap.CompressFormat.JPEG) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name + ".jpg");
            mimeType = "image/jpeg";
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        } else if (format == Bitmap.CompressFormat.PNG) {
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name + ".png");
            mimeType = "image/png";
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mimeType);
        }
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);
        // DATE_TAKEN is stored in milliseconds and DATE_MODIFIED in seconds, so a time of 1500 ms
        // becomes 1.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, time / 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.DATA, filePath);
        values.put(MediaStore.Images.ImageColumns.SIZE, byteSize);
        if (Build.VERSION.SDK_INT >= 16) {
            values.put(MediaStore.Images.ImageColumns.WIDTH, width);
            values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        }
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "Made by Example Apps.");

        Uri uri = null;
        // Any failure in the insert or the thumbnail step is only logged; the result is null if
        // the insert failed, and still the new row's uri if only the thumbnail step failed.
        try {
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            long originalId = ContentUris.parseId(uri);
            // The MINI_KIND thumbnail that MediaStore gives for the new row is scaled down into a
            // 50 x 50 MICRO_KIND thumbnail.
            Bitmap microN = MediaStore.Images.Thumbnails.getThumbnail(contentResolver, originalId, MediaStore.Images.Thumbnails.MINI_KIND, null);
            createThumbnail(contentResolver, microN, originalId, 50, 50, MediaStore.Images.Thumbnails.MICRO_KIND, format);
        } catch (Throwable ex) {
            Log.e(TAG, "Failed to write MediaStore" + ex);
        }
        return uri;
    }

    static String getTag() {
        return TAG;
    }

    private boolean isQueueFull() {
        return queueBytes >= MAX_QUEUE_BYTES;
    }

    private void notifyQueueAvailable() {
        if (callback != null) {
            callback.onQueueStateChanged(false);
        }
    }

    private void notifyQueueFull() {
        if (callback != null) {
            callback.onQueueStateChanged(true);
        }
    }

    public void enqueueSave(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String saveDirectory, ContentResolver contentResolver) {
        // The limit is checked before adding, so a save is accepted whenever the total is below 20
        // MB: with 18 MB queued, a 4 MB bitmap is accepted, the total becomes 22 MB and the
        // callback hears that the queue is full. A rejected save gets no callback, only a log
        // entry.
        if (isQueueFull()) {
            Log.e(TAG, "Cannot add image when the queue is full");
            return;
        }
        queueBytes += bitmap.getByteCount();
        AsyncTask<Void, Void, Uri> saveTask = new SaveTask(bitmap, format, quality, saveDirectory, contentResolver);

        if (isQueueFull()) {
            notifyQueueFull();
        }

        // The task recycles the bitmap once writing ends, whether it succeeded or not, so the
        // caller must not use it after this call.
        saveTask.execute();
    }

    /**
     * The constructor records size and dimensions on the caller's thread, because doInBackground
     * recycles the bitmap before MediaStore and the queue total need those values.
     */
    private class SaveTask extends AsyncTask<Void, Void, Uri> {
        private Bitmap bitmap;
        private Bitmap.CompressFormat format;
        private int quality;
        private ContentResolver resolver;
        private String filePath, displayName, mimeType;
        private int byteSize = 0;
        private int imageWidth = 0;
        private int imageHeight = 0;

        public SaveTask(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String saveDirectory, ContentResolver resolver) {
            this.bitmap = bitmap;
            this.format = format;
            this.quality = quality;
            this.resolver = resolver;

            // Names have one-second resolution; a save that finds its path taken adds "_1", "_2"
            // and so on in doInBackground.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
            displayName = "IMG_" + dateFormat.format(new Date());
            if (format == Bitmap.CompressFormat.JPEG) {
                filePath = saveDirectory + File.separator + displayName + ".jpg";
                mimeType = "image/jpeg";
            } else if (format == Bitmap.CompressFormat.PNG) {
                filePath = saveDirectory + File.separator + displayName + ".png";
                mimeType = "image/png";
            }
            byteSize = bitmap.getByteCount();
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            String base = displayName, extension = filePath.substring(filePath.lastIndexOf('.'));
            // If IMG_x.jpg exists, IMG_x_1.jpg is tried, then IMG_x_2.jpg; each try appends to the
            // original base, not the previous candidate, and keeps the directory and extension.
            for (int i = 1; new File(filePath).exists(); i++) {
                displayName = base + "_" + i;
                filePath = new File(filePath).getParent() + File.separator + displayName + extension;
            }
            Bitmap bitmap = this.bitmap;
            FileOutputStream out = null;
            boolean written = false;
            try {
                out = new FileOutputStream(filePath);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

                // Compressing into memory first means no bytes reach the file unless compression
                // succeeds; on failure the opened file is left empty.
                if (bitmap.compress(format, quality, byteArrayOutputStream)) {
                    byteArrayOutputStream.writeTo(out);
                    out.flush();
                    out.close();
                    written = true;
                } else {
                    Log.e(SaveService.getTag(), "compress Failed");
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            bitmap.recycle();
            System.gc();

            if (!written) {
                // Nothing was saved: no MediaStore row, and the callback gets a null uri.
                return null;
            }
            long time = System.currentTimeMillis();
            return insertImage(resolver, displayName, format, time, 0, byteSize, filePath, imageWidth, imageHeight);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);

            // Runs on the main thread; the callback hears of the save before the queue total
            // drops.
            if (callback != null) {
                callback.onSaved(uri, mimeType);
            }

            boolean wasFull = isQueueFull();
            // the bitmap is recycled by now, so use the size recorded at construction
            queueBytes -= byteSize;
            // Notifies only on the change from full to not full: with 22 MB queued, a 4 MB save
            // finishing leaves 18 MB and triggers it, while one finishing from 10 MB does not.
            if (isQueueFull() != wasFull) {
                notifyQueueAvailable();
            }
        }
    }

    public void setCallback(SaveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        queueBytes = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed while started.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lets a client in the same process get the service instance straight from the binder that
     * onBind returns.
     */
    class LocalBinder extends Binder {
        public SaveService getService() {
            return SaveService.this;
        }
    }

    /**
     * onSaved gets a null uri when writing the file or the MediaStore insert failed;
     * onQueueStateChanged gets true when the queue fills and false when it drains below the limit.
     */
    public interface SaveCallback {
        void onSaved(Uri uri, String mimeType);

        void onQueueStateChanged(boolean queueFull);
    }

}
