package util;

import android.app.Activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import permission.PermissionCallback;

/**
 * Asks for runtime permissions on behalf of a fragment and sorts the answer into granted, denied
 * and denied for good (no rationale may be shown any more).
 */
public class PermissionRequester {
    private final Fragment fragment;
    private final PermissionCallback callback;
    private final ActivityResultLauncher<String[]> launcher;

    /** Must be built before the fragment is created, as a field initializer. */
    public PermissionRequester(Fragment fragment, PermissionCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
        launcher = fragment.registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                this::onResult);
    }

    public void request(Activity activity, String[] permissions) {
        launcher.launch(permissions);
    }

    private void onResult(Map<String, Boolean> result) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForGood = new ArrayList<>();
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (Boolean.TRUE.equals(entry.getValue())) {
                granted.add(entry.getKey());
            } else if (fragment.shouldShowRequestPermissionRationale(entry.getKey())) {
                denied.add(entry.getKey());
            } else {
                deniedForGood.add(entry.getKey());
            }
        }
        if (!granted.isEmpty()) {
            callback.allow(granted.toArray(new String[0]));
        }
        if (!denied.isEmpty()) {
            callback.deny(denied.toArray(new String[0]));
        }
        if (!deniedForGood.isEmpty()) {
            callback.deniAndNotAskAgain(deniedForGood.toArray(new String[0]));
        }
    }
}
