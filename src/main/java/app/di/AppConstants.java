/*
 * Holds app-wide constants, chiefly two lookup tables from Surface rotation constants to degree
 * values, filled in static initializers.
 */
package app.di;

import android.util.SparseIntArray;
import android.view.Surface;

public abstract class AppConstants {

    public static final boolean brandEnglish = true;

    public static final SparseIntArray ORIENTATIONS = new SparseIntArray();

    static {
        ORIENTATIONS.append(Surface.ROTATION_0, 90);
        ORIENTATIONS.append(Surface.ROTATION_90, 0);
        ORIENTATIONS.append(Surface.ROTATION_180, 270);
        ORIENTATIONS.append(Surface.ROTATION_270, 180);
    }

    public static final SparseIntArray INVERSE_ORIENTATIONS = new SparseIntArray();

    static {
        // Each value here is the ORIENTATIONS value for the same rotation plus 180, modulo 360:
        // ROTATION_0 gives 90 + 180 = 270, and ROTATION_180 gives 270 + 180 = 450, which wraps to
        // 90.
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_0, 270);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_90, 180);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_180, 90);
        INVERSE_ORIENTATIONS.append(Surface.ROTATION_270, 0);
    }

    public static String PRIVACY_POLICY_URL = "https://sites.google.com/view/sample-privacy";

}
