/*
 * Shows a string resource as a short toast over the activity; the private constructor prevents
 * instances.
 */
package util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Short toasts.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(Activity activity, int messageRes) {
        Toast.makeText(activity, messageRes, Toast.LENGTH_SHORT).show();
    }
}
