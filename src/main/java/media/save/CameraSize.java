/*
 * Holds a width and height with their derived aspect ratio; sorting puts larger areas first, and
 * equality needs identical dimensions.
 */
package media.save;

/**
 * A picture, preview or video size; sizes order by area, larger first.
 */
public class CameraSize implements Comparable<CameraSize> {
    private final int width;
    private final int height;
    public final AspectRatio aspectRatio;

    public CameraSize(int width, int height) {
        this.width = width;
        this.height = height;
        // This is null when no known ratio matches, for example for 1000x700.
        this.aspectRatio = AspectRatio.of(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int compareTo(CameraSize other) {
        // Areas are computed as long to avoid int overflow; comparing other first sorts 4000x3000
        // ahead of 1920x1080.
        return Long.compare((long) other.width * other.height, (long) width * height);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CameraSize && ((CameraSize) o).width == width && ((CameraSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
