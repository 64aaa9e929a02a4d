/*
 * Makes sure the storage permissions are granted, then forwards the launching intent to a gallery
 * screen and finishes. checkPermissions requests whatever is missing, and
 * onRequestPermissionsResult either asks again or sends the user to the app's settings when the
 * system will no longer prompt. returnedFromSettings marks a trip to settings so that onResume
 * re-checks on return. Once everything is granted, openTargetActivity picks the detail or main
 * screen from the intent action.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import media.gallery.lib.core.GalleryPermissions;
import media.gallery.lib.core.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    /**
     * True only between opening the settings screen and the next onResume check.
     */
    private boolean returnedFromSettings;

    private void checkPermissions() {
        String[] permissions = getPermissions();
        List<String> blockPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                blockPermissions.add(permissions[i]);
            }
        }
        if (blockPermissions.size() > 0) {
            String[] strings = new String[blockPermissions.size()];
            blockPermissions.toArray(strings);
            // Request code 1 is the only one onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, strings,
                    1);
        } else {
            // Reached with nothing missing; onGranted is reported here only after a settings trip,
            // since a grant from the system prompt is reported in onRequestPermissionsResult.
            if (returnedFromSettings) {
                GalleryPermissions.onGranted(getApplicationContext());
            }
            openTargetActivity();
            finish();
        }
    }

    private void openTargetActivity() {
        overridePendingTransition(0, 0);
        Intent intent = getIntent();
        if (intent != null) {
            // View and quick view reuse the incoming intent with a new target class, so its data
            // and extras carry over; the app action builds a fresh intent and copies only the
            // extras. Any other action starts nothing.
            if (Intent.ACTION_VIEW.equals(intent.getAction())
                    || "android.intent.action.QUICK_VIEW".equals(intent.getAction())) {
                intent.setClass(this, CGalleryDetailActivity.class);
                startActivity(intent);
            } else if ("cgallery.intent.action.APP".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                Intent intentCgallery = new Intent(this, CGalleryActivity.class);
                intentCgallery.setAction("cgallery.intent.action.APP");
                if (bundle != null) {
                    intentCgallery.putExtras(bundle);
                }
                startActivity(intentCgallery);
            }
        }
    }

    protected String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        returnedFromSettings = false;
        checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            List<String> showPermissions = new ArrayList<>();
            List<String> noPermissions = new ArrayList<>();
            // An empty grantResults means the request was interrupted, so nothing is granted.
            if (grantResults.length == 0) {
                finish();
                return;
            }
            // Each denied permission is sorted: if the system would still show a rationale it can
            // be asked again, otherwise it goes to noPermissions.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        showPermissions.add(permissions[i]);
                    } else {
                        noPermissions.add(permissions[i]);
                    }
                }
            }
            // The settings path wins; for example, with READ still askable and WRITE not, the
            // dialog is shown rather than another request.
            if (noPermissions.size() > 0) {
                showPermissionDialog();
            } else if (showPermissions.size() > 0) {
                checkPermissions();
            } else {
                GalleryPermissions.onGranted(getApplicationContext());
                openTargetActivity();
                finish();
            }
        }
    }

    private void showPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.cgallery_hint_for_permission_grant);
        // Back and outside taps can't dismiss the dialog: cancel finishes, and OK opens the
        // settings screen.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (returnedFromSettings) {
            checkPermissions();
            // The flag is cleared after checkPermissions, not before, so that call still sees it
            // and reports onGranted.
            returnedFromSettings = false;
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // The result for code 2 is never read; the return is detected in onResume through
        // returnedFromSettings instead.
        startActivityForResult(intent, 2);
        returnedFromSettings = true;
    }

}
