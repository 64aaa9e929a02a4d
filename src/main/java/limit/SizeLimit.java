package limit;

/**
 * The largest picture the device handles, in pixels.
 */
public class SizeLimit {
    private final long maxPixels;

    public SizeLimit(long maxPixels) {
        this.maxPixels = maxPixels;
    }

    public long getMaxPixels() {
        return maxPixels;
    }
}
