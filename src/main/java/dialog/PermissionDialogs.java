/*
 * Builds, without showing it, an AlertDialog that lists permission titles with optional
 * descriptions. OK calls the listener, and Cancel only closes the dialog.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;

import model.PermissionItem;

/**
 * The dialog that explains which permissions are about to be asked for and why.
 */
public final class PermissionDialogs {
    private PermissionDialogs() {
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static AlertDialog create(Activity activity, int titleRes, ArrayList<PermissionItem> items,
                                     OnConfirmListener listener) {
        StringBuilder message = new StringBuilder();
        for (PermissionItem item : items) {
            // Entries are separated by a blank line, and each description sits on the line below
            // its title. A description of -1 means none: a title A without one and a title B with
            // description d give "A\n\nB\nd".
            if (message.length() > 0) {
                message.append("\n\n");
            }
            message.append(activity.getString(item.title));
            if (item.description != -1) {
                message.append('\n').append(activity.getString(item.description));
            }
        }
        // The listener is called directly on OK, so it must not be null.
        return new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm())
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
