package com.fenvaro.lib.cameracompat.preferences;

import android.content.Context;

import androidx.preference.PreferenceDataStore;

import app.util.CameraPreferences;

/**
 * The data store camera preferences persist in: the camera's shared preferences.
 */
public final class CameraDataStores {
    private CameraDataStores() {
    }

    public static PreferenceDataStore obtain(Context context) {
        return CameraPreferences.getInstance(context);
    }
}
