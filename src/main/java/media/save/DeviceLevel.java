/*
 * Caches the Camera2 hardware level of the first camera id that reports one; init reads it and
 * getLevel returns it.
 */
package media.save;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * The Camera2 hardware level of the back camera (0 limited, 1 full, 2 legacy, 3 level 3), read
 * once by init; -1 until then.
 */
public final class DeviceLevel {
    private static int level = -1;

    private DeviceLevel() {
    }

    public static void init(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Stops at the first id with a non-null level; if no id reports one, the cached value
            // stays as it was.
            for (String id : manager.getCameraIdList()) {
                Integer value = manager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
                if (value != null) {
                    level = value;
                    return;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            level = -1;
        }
    }

    public static int getLevel() {
        return level;
    }
}
