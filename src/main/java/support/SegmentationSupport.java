/*
 * Asks ActivityManager for the device's OpenGL ES version and compares it with 3.0; a missing
 * service or configuration counts as unsupported.
 */
package support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

/**
 * Person segmentation runs on the GPU graph, which needs OpenGL ES 3.0.
 */
public final class SegmentationSupport {
    private SegmentationSupport() {
    }

    public static boolean isSupported(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = manager == null ? null : manager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in its high 16 bits, so 3.0 reads as 0x30000.
        return info != null && info.reqGlEsVersion >= 0x30000;
    }
}
