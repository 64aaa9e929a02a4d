package media;

/**
 * One camera lens: the id to open, whether it is the ultra-wide lens, and its zoom relative to
 * the main lens (below 1 for a wide lens).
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
