package media.save;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import exif.ExifData;

/**
 * Writes pictures and videos into MediaStore. Under scoped storage (Android 10 and later) a row is
 * inserted pending, written through the resolver and then published; before that the file is
 * written at its path and the row points at it.
 */
public final class MediaStoreHelper {
    private MediaStoreHelper() {
    }

    public static boolean scopedStorage = Build.VERSION.SDK_INT >= 29;
    public static boolean trashSupported = Build.VERSION.SDK_INT >= 30;

    /**
     * Saves JPEG bytes; path is the relative folder (scoped) or the absolute folder. Returns the
     * new row, or null when the save failed.
     */
    public static Uri insertImage(ContentResolver resolver, String title, String displayName, long dateTaken,
                                  Location location, int orientation, ExifData options, byte[] data, int width,
                                  int height, String path) {
        byte[] jpeg = options != null ? options.applyTo(data) : data;
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, dateTaken / 1000);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        values.put(MediaStore.Images.ImageColumns.SIZE, jpeg.length);
        try {
            if (scopedStorage) {
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, path);
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return null;
                }
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    out.write(jpeg);
                } catch (IOException | RuntimeException e) {
                    resolver.delete(uri, null, null);
                    return null;
                }
                updateMediaRecord(uri, resolver);
                return uri;
            }
            File file = new File(path, displayName);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(jpeg);
            }
            values.put(MediaStore.Images.ImageColumns.DATA, file.getPath());
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Publishes a pending row, so other apps see it.
     */
    public static void updateMediaRecord(Uri uri, ContentResolver resolver) {
        if (uri == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        resolver.update(uri, values, null, null);
    }

    /**
     * A pending video row in relativePath to record into through its file descriptor.
     */
    public static Uri createPendingVideo(ContentResolver resolver, String relativePath, CameraSize size,
                                         Location location) {
        long now = System.currentTimeMillis();
        String title = "VIDEO_" + new java.text.SimpleDateFormat("yyyyMMdd_HHmmssSSS", java.util.Locale.US)
                .format(new java.util.Date(now));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, title);
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, title + ".mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, now);
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        if (size != null) {
            values.put(MediaStore.Video.VideoColumns.RESOLUTION, size.getWidth() + "x" + size.getHeight());
            values.put(MediaStore.Video.VideoColumns.WIDTH, size.getWidth());
            values.put(MediaStore.Video.VideoColumns.HEIGHT, size.getHeight());
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        return resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
