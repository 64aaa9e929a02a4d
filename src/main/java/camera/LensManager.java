package camera;

import com.fenvaro.lib.cameracompat.CameraController;
import com.fenvaro.lib.cameracompat.CameraDevice2;
import com.fenvaro.lib.cameracompat.CameraParameters;

import media.CameraLens;

/**
 * The lenses the camera screen switches between: back, front and, where the device has one, an
 * ultra-wide back lens. Lens ids follow the camera device's ids (0 back, 1 front); the wide lens is
 * the device's back camera with the shortest lens, shorter than camera 0's. The zoom range comes
 * from the open camera's capabilities.
 */
public final class LensManager {
    public static final LensManager INSTANCE = new LensManager();

    private final CameraLens backLens = new CameraLens(0, false, 1.0f);
    private final CameraLens frontLens = new CameraLens(1, false, 1.0f);
    private CameraLens wideLens;

    private LensManager() {
    }

    public CameraLens getBackLens() {
        return backLens;
    }

    public CameraLens getFrontLens() {
        return frontLens;
    }

    /** The ultra-wide lens, or null on devices without one. */
    public CameraLens getWideLens() {
        CameraController controller = CameraController.getInstance();
        CameraDevice2 device = controller != null ? controller.camera : null;
        if (wideLens == null && device != null) {
            float main = device.getFocalLength(0);
            float shortest = main;
            for (int id = 1; id < device.getCameraCount(); id++) {
                float focalLength = device.getFocalLength(id);
                if (device.getFacing(id) == 0 && focalLength < shortest) {
                    shortest = focalLength;
                    // Its view against the main lens's is its lowest ratio, 2 - base (see CameraLens).
                    wideLens = new CameraLens(id, true, 2.0f - shortest / main);
                }
            }
        }
        return wideLens;
    }

    public float getMaxZoom(int cameraId) {
        CameraController controller = CameraController.getInstance();
        CameraParameters parameters = controller != null ? controller.getParameters() : null;
        return parameters != null && parameters.maxZoomRatio > 1.0f ? parameters.maxZoomRatio : 2.0f;
    }

    /** Below 1 only on the back camera of a device with a wide lens. */
    public float getMinZoom(int cameraId) {
        CameraLens wide = cameraId == 0 ? getWideLens() : null;
        return wide != null ? 2.0f - wide.getBaseZoom() : 1.0f;
    }
}
