/*
 * Saves a bitmap as a JPEG at quality 95 under a name built from the current time, then inserts a
 * MediaStore row that points at the file. The folder is created when it is missing, and if the
 * MediaStore insert returns null the file's own uri is returned. setSize only records a size for
 * callers; save writes the bitmap at its own dimensions.
 */
package com.fenvaro.photos.imageprocs;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a rendered image as JPEG into the save folder and enters it in MediaStore.
 */
public class ImageSaver {
    /** Output size presets (the same long-side sizes as ImageSizes.Resolution). */
    public static final class SizePreset {
        public static final ImageSizes.Resolution P1920 = ImageSizes.Resolution.P1920;

        private SizePreset() {
        }
    }

    private final String savePath;
    private int width = 1920;
    private int height = 1920;

    public ImageSaver(String savePath) {
        this.savePath = savePath;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The folder given at construction, or Pictures/Editor when none was given. */
    public File getFolder() {
        if (savePath != null && !savePath.isEmpty()) {
            return new File(savePath);
        }
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Editor");
    }

    public Uri save(Context context, Bitmap bitmap) throws IOException {
        File folder = getFolder();
        // If the folder does not exist and mkdirs fails, the save stops before any file is
        // written.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        long now = System.currentTimeMillis();
        // The name uses local time to the second with US-locale digits.
        String base = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(now));
        String name = base + ".jpg";
        // createNewFile reserves a name only if it is free; when it is taken, suffixes _1, _2 and
        // so on are tried until one is created.
        for (int i = 1; !new File(folder, name).createNewFile(); i++) {
            name = base + "_" + i + ".jpg";
        }
        File file = new File(folder, name);
        // Try-with-resources closes the stream even when encoding fails, and a false from compress
        // is reported as an IOException.
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                throw new IOException("Cannot encode " + file);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN uses the same milliseconds that built the name.
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
        values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
        // The length is read after the stream is closed, so it is the size of the complete JPEG.
        values.put(MediaStore.Images.Media.SIZE, file.length());
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return uri != null ? uri : Uri.fromFile(file);
    }
}
