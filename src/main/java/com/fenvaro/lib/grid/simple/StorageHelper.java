package com.fenvaro.lib.grid.simple;

import android.os.Environment;

import java.io.File;

/**
 * Where edited and collaged pictures are saved unless the caller names a folder.
 */
public class StorageHelper {
    public static String getDefaultSavePath() {
        return new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES), "Editor").getPath();
    }
}
