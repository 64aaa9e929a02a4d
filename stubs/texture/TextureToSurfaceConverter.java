// Stand-in for the GL converter that draws frames onto output surfaces (screen, recorder,
// detector; no GL here): it keeps the surfaces and counts the frames rendered to them.
package texture;

import java.util.LinkedHashMap;
import java.util.Map;

public class TextureToSurfaceConverter {
    public enum SurfaceType {SURFACE_TYPE_ON_SCREEN, SURFACE_TYPE_OFF_SCREEN}

    private final Map<Object, SurfaceType> surfaces = new LinkedHashMap<>();
    private boolean active;
    private int renderedFrames;

    public TextureToSurfaceConverter(Object renderContext, String name) {
    }

    public synchronized void addSurface(Object surface, SurfaceType type) {
        surfaces.put(surface, type);
    }

    public synchronized void removeSurface(Object surface) {
        surfaces.remove(surface);
    }

    public synchronized Map<Object, SurfaceType> getSurfaces() {
        return new LinkedHashMap<>(surfaces);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public synchronized void render(GlFrame frame) {
        if (active && !surfaces.isEmpty()) {
            renderedFrames++;
        }
    }

    public synchronized int getRenderedFrames() {
        return renderedFrames;
    }

    public synchronized void release() {
        surfaces.clear();
        active = false;
    }
}
