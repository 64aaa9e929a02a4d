package media;

/**
 * One camera lens: the id to open, whether it is the ultra-wide lens, and its base zoom: the zoom
 * its camera applies at 1x. A wide lens's is above 1: at ratio r below 1 it applies base - (1 - r),
 * so its lowest ratio (its own zoom 1) is 2 - base.
 */
public class CameraLens {
    private final int id;
    private final boolean wide;
    private final float baseZoom;

    public CameraLens(int id, boolean wide, float baseZoom) {
        this.id = id;
        this.wide = wide;
        this.baseZoom = baseZoom;
    }

    public int getId() {
        return id;
    }

    public boolean isWide() {
        return wide;
    }

    public float getBaseZoom() {
        return baseZoom;
    }
}
