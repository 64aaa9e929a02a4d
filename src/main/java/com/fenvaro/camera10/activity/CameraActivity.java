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
 * The launcher screen: asks for the camera permission, then hosts the camera fragment.
 */
public class CameraActivity extends BaseActivity {
    private final ActivityResultLauncher<String> cameraPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    showCamera();
                } else {
                    Toast.makeText(this, R.string.camera_permission_needed, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DynamicManager.INSTANCE.init(getApplicationContext());
        setContentView(R.layout.camera_activity);
        if (savedInstanceState == null) {
            if (PermissionUtils.hasPermissions(this, Manifest.permission.CAMERA)) {
                showCamera();
            } else {
                cameraPermission.launch(Manifest.permission.CAMERA);
            }
        }
    }

    private void showCamera() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.camera_fragment_container, new CooCameraFragment())
                .commitNow();
    }
}
