/*
 * Launcher screen that initialises DynamicManager with the application context and shows the
 * camera layout. It requests the camera permission if missing and adds CooCameraFragment on first
 * creation. A denied permission shows a toast and closes the activity.
 */
package com.fenvaro.camera10.activity;

import android.Manifest;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.fenvaro.camera10.dynamic.DynamicManager;

import common.PermissionUtils;
import hd.camera.sticker.filter.R;

/**
 * The launcher screen: hosts the camera fragment, asking for the camera permission when it is
 * missing (the fragment itself relaunches the app while the permission is missing).
 */
public class CameraActivity extends BaseActivity {
    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * result API requires; a grant needs no action here.
     */
    private final ActivityResultLauncher<String> cameraPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (!granted) {
                    Toast.makeText(this, R.string.camera_permission_needed, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DynamicManager.INSTANCE.init(getApplicationContext());
        setContentView(R.layout.camera_activity);
        if (!PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
            cameraPermission.launch(Manifest.permission.CAMERA);
        }
        // Skipped on recreation because the fragment manager restores the existing fragment;
        // commitNow attaches it before onCreate returns.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.camera_fragment_container, new CooCameraFragment())
                    .commitNow();
        }
    }
}
