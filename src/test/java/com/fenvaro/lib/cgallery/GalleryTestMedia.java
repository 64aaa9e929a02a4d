/*
 * Shared Robolectric setup and input helpers for the gallery tests. setUp runs Rx io work in place
 * on the calling thread and grants storage and camera permissions to the shadow application, then
 * returns the app for MediaRepository.init. The Rx hook is global, so tearDown must reset it after
 * each test. seedImage writes a real JPEG under external Pictures and inserts a matching
 * MediaStore row. tap and clickDialog simulate user input, then drain the main looper so that any
 * follow-up work runs before the caller asserts.
 */
package com.fenvaro.lib.cgallery;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** Test setup for the gallery: storage access, background work run in place, seeded media. */
public final class GalleryTestMedia {
    /**
     * Only static helpers; no instances.
     */
    private GalleryTestMedia() {
    }

    public static Application setUp() {
        // Every Schedulers.io() request gets the trampoline scheduler, so subscribe calls finish
        // before they return.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        Application app = ApplicationProvider.getApplicationContext();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return app;
    }

    public static void tearDown() {
        RxJavaPlugins.reset();
    }

    /** Writes a small JPEG into Pictures/folder and adds it to MediaStore, taken at the given time. */
    public static Uri seedImage(String folder, String name, long takenMillis) throws IOException {
        // For example, folder "Trip" and name "a.jpg" give external storage/Pictures/Trip/a.jpg;
        // mkdirs does nothing if the folder already exists.
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 6 bitmap, matching the WIDTH and HEIGHT columns stored below.
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.WIDTH, 8);
        values.put(MediaStore.MediaColumns.HEIGHT, 6);
        // Raw column name taking the millis passed in; the tests use small distinct values such as
        // 3000 and 2000.
        values.put("datetaken", takenMillis);
        // Returns the inserted row's URI, which ContentResolver.insert may return as null.
        return ApplicationProvider.getApplicationContext().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void idle() {
        // Runs only the tasks that are already due; delayed posts stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void tap(RecyclerView list, int position, boolean longPress) {
        // Measures with unspecified sizes, then lays out at 1000 by 2000 so the list binds its
        // visible holders. The position must be one of them, or itemView throws on a null holder.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View cell = list.findViewHolderForAdapterPosition(position).itemView;
        if (longPress) cell.performLongClick(); else cell.performClick();
        idle();
    }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast fails; button is a
     * DialogInterface.BUTTON_ constant.
     */
    public static AlertDialog clickDialog(int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }
}
