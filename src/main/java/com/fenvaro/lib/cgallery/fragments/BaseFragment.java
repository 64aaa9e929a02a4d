package com.fenvaro.lib.cgallery.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fenvaro.lib.cgallery.PermissionTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the gallery fragments: storage write access for media actions (the action waits for the
 * grant) and attach hooks.
 */
public class BaseFragment extends Fragment {
    private final List<PermissionTask> pendingTasks = new ArrayList<>();
    private final ActivityResultLauncher<String> writeRequest = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean granted) {
                    List<PermissionTask> tasks = new ArrayList<>(pendingTasks);
                    pendingTasks.clear();
                    if (granted) {
                        for (PermissionTask task : tasks) {
                            task.run();
                        }
                    }
                }
            });

    public boolean hasWritePermission() {
        Context context = getContext();
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs the task now if write access is granted, else asks for it and runs it on the grant. */
    public void runWithPermission(PermissionTask task) {
        if (hasWritePermission()) {
            task.run();
            return;
        }
        pendingTasks.add(task);
        writeRequest.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            onActivityAttached(activity);
            if (this instanceof GalleryListener) {
                ((GalleryListener) this).onHostActivityAttached(activity);
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttachFragment(@NonNull Fragment childFragment) {
        super.onAttachFragment(childFragment);
        onChildFragmentAttached(childFragment);
    }

    /** Called from onAttach with the host activity. */
    public void onActivityAttached(FragmentActivity activity) {
    }

    /** Called when a child fragment is attached. */
    public void onChildFragmentAttached(Fragment fragment) {
    }
}
