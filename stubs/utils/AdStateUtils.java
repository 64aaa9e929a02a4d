package utils;

import android.content.Context;

/**
 * Stand-in for the billing state "ads removed": there is no billing service here, so the
 * purchase is never made and ads are never removed.
 */
public final class AdStateUtils {
    private AdStateUtils() {
    }

    public static boolean isAdRemoved(Context context) {
        return false;
    }
}
