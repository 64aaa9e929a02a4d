/*
 * Lists denied permissions by title, one per line, with a button that runs a settings callback and
 * one that runs a cancel callback. showDialog stores the items and callbacks before calling show,
 * and onCreateDialog reads them when it builds the dialog.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import model.PermissionItem;

/**
 * Shown when permissions were denied for good: offers the app's settings page.
 */
public class PermissionDeniedDialog extends DialogFragment {
    /**
     * Holds a copy of the caller's list; it is cleared first, so a reused instance does not keep
     * earlier items.
     */
    private final List<PermissionItem> items = new ArrayList<>();
    private Runnable onSettings;
    private Runnable onCancel;

    public void showDialog(List<PermissionItem> items, Runnable onSettings, Runnable onCancel,
                           FragmentManager manager, String tag) {
        this.items.clear();
        this.items.addAll(items);
        this.onSettings = onSettings;
        this.onCancel = onCancel;
        show(manager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        StringBuilder message = new StringBuilder();
        for (PermissionItem item : items) {
            // Adds a newline only between entries: for titles A and B the message is "A\nB", with
            // no trailing break.
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(getString(item.title));
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(hd.camera.sticker.filter.R.string.permission_denied_title)
                .setMessage(message)
                .setPositiveButton(hd.camera.sticker.filter.R.string.permission_open_settings, (d, w) -> {
                    // Either callback can be null, because both are fields that are not restored
                    // when the fragment is recreated.
                    if (onSettings != null) {
                        onSettings.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> {
                    if (onCancel != null) {
                        onCancel.run();
                    }
                })
                .create();
    }
}
