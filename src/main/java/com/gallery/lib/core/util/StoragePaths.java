package com.gallery.lib.core.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the gallery's own files go.
 */
public class StoragePaths {
    /** Photos taken from the gallery: DCIM/Camera, created if missing. */
    public static final String CAMERA_DIR = cameraDir();

    private static String cameraDir() {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        return dir.getPath();
    }
}
