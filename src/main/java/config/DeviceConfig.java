package config;

import limit.SizeLimit;

/**
 * Device limits for captures.
 */
public final class DeviceConfig {
    private DeviceConfig() {
    }

    /** Pictures up to 50 megapixels. */
    public static SizeLimit getPictureSizeLimit() {
        return new SizeLimit(50_000_000L);
    }
}
