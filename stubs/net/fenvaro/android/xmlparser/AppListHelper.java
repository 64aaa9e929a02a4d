/*
 * Stand-in for the promotion/ads SDK class of the same name (not available here): no ads, no gifts,
 * no promotions; it only lets its callers run.
 */
package net.fenvaro.android.xmlparser;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Loads no app list. onBackPressed takes the place of the activity's own Back handling, so it does
 * what that would do: pop a fragment off the back stack if there is one, else finish.
 */
public class AppListHelper {
    public static void loadAppList(GiftListener listener, Activity activity, String assetPath) {
    }

    public static void init(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static boolean isResumePending() {
        return false;
    }

    public static void onResume(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            if (manager.getBackStackEntryCount() > 0) {
                manager.popBackStack();
                return;
            }
        }
        activity.finish();
    }

    public static void onDestroy() {
    }
}
