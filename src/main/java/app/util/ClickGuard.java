package app.util;

import android.os.SystemClock;

/**
 * Drops a second click that follows the previous one within half a second.
 */
public final class ClickGuard {
    private static long lastClick;

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClick != 0 && now - lastClick < 500L;
        lastClick = now;
        return fast;
    }
}
