/*
 * Reads the device's total RAM in bytes from ActivityManager by filling a MemoryInfo object.
 */
package media;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's RAM.
 */
public final class DeviceMemory {
    private DeviceMemory() {
    }

    /** Total memory in bytes. */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so totalMem is read only after this
        // call.
        manager.getMemoryInfo(info);
        return info.totalMem;
    }
}
