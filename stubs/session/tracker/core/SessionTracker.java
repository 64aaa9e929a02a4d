/*
 * Stand-in for the analytics SDK's session tracker (not available here): tracks nothing.
 */
package session.tracker.core;

import android.app.Activity;

public class SessionTracker {
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
