package app.util;

import android.util.Log;

/**
 * The app's log lines.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(Throwable throwable, String message) {
        Log.e("LogUtil", message, throwable);
    }
}
