/*
 * Holds one image's uri, its decoded original capped at maxSize on the long side, and an edited
 * bitmap rendered from an attached EditHistory. load decodes once, and attach registers this
 * object as the history's listener, rendering right away when the original is already decoded.
 * Each history change renders again and then runs the onChange callback. decode reads the bounds
 * first, then decodes with a power-of-two sample size.
 */
package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.fenvaro.photos.imageprocs.history.EditHistory;

import java.io.IOException;
import java.io.InputStream;

/**
 * One image being edited: the decoded original (long side at most maxSize) and the image with
 * its history applied, rendered again whenever the history changes.
 */
public class EditedImage implements EditHistory.Listener {
    private final Context context;
    private final Uri uri;
    private final int maxSize;
    /**
     * Null until a load succeeds.
     */
    private Bitmap original;
    /**
     * The same bitmap as original while no history is attached.
     */
    private Bitmap edited;
    private EditHistory history;
    private Runnable onChange;

    public EditedImage(Context context, Uri uri, int maxSize) {
        this.context = context;
        this.uri = uri;
        this.maxSize = maxSize;
    }

    public Uri getUri() {
        return uri;
    }

    public void setOnChange(Runnable onChange) {
        this.onChange = onChange;
    }

    public Bitmap load() {
        // After a successful decode, later calls do nothing; after a failed decode, original stays
        // null and the next call tries again.
        if (original == null) {
            original = decode(context, uri, maxSize);
            edited = history != null && original != null ? history.render(original) : original;
        }
        return original;
    }

    public static Bitmap decode(Context context, Uri uri, int maxSize) {
        // Returns null for a null uri, and for any IO or permission failure caught below.
        if (uri == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(context, uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Example: 4000x3000 with maxSize 1024 tries 4000, then 2000, then 1000, and stops at
            // sample size 4, giving about 1000x750. If the bounds pass fails, the width stays
            // negative and the loop never runs.
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > maxSize) {
                options.inSampleSize *= 2;
            }
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            try (InputStream in = open(context, uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        // Asset paths are opened from the app's assets, file or scheme-less paths from the file
        // system, and everything else through the content resolver.
        String path = uri.getPath();
        if ("file".equals(uri.getScheme()) && path != null && path.startsWith("/android_asset/")) {
            return context.getAssets().open(path.substring("/android_asset/".length()));
        }
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }

    public void attach(EditHistory history) {
        // The old listener is removed first, so only the current history drives re-renders.
        if (this.history != null) {
            this.history.removeListener(this);
        }
        this.history = history;
        if (history != null) {
            history.addListener(this);
            // When not yet decoded, load renders the history later instead.
            if (original != null) {
                edited = history.render(original);
            }
        }
    }

    public void detach() {
        // Detaching keeps the last edited bitmap; it simply stops following the history.
        attach(null);
    }

    public Bitmap getOriginal() {
        return original;
    }

    public Bitmap getBitmap() {
        // Falls back to the original when nothing has been rendered.
        return edited != null ? edited : original;
    }

    @Override
    public void onHistoryChanged(EditHistory history) {
        // The bitmap is re-rendered before the callback runs, so the callback already sees the new
        // result.
        if (original != null) {
            edited = history.render(original);
        }
        if (onChange != null) {
            onChange.run();
        }
    }
}
