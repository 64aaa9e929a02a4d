package hd.camera.sticker.filter;

import android.os.Environment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host setting: on a device the public directories (DCIM, Pictures, ...) lie in external storage's
 * root; Robolectric puts them elsewhere unless told.
 */
public class DeviceStorage implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }
}
