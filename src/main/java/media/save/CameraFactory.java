package media.save;

import com.fenvaro.lib.cameracompat.CameraDevice2;
import com.fenvaro.lib.cameracompat.HostCamera;

/**
 * Builds the camera object for an API. This build has one camera implementation, the host camera
 * stand-in (stubs/), which serves both APIs.
 */
public final class CameraFactory {
    private CameraFactory() {
    }

    public static CameraApi resolveApi(CameraApi api) {
        return api == CameraApi.AUTO ? CameraApi.API_2 : api;
    }

    public static CameraDevice2 createCamera(CameraApi api) {
        return new HostCamera();
    }

    public static void releaseApi(CameraApi api) {
    }
}
