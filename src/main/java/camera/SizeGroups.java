/*
 * Keeps camera sizes grouped by aspect ratio in a LinkedHashMap, so keySet iterates ratios in the
 * order each was first put, and each list keeps its sizes in insertion order.
 */
package camera;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import media.save.AspectRatio;
import media.save.CameraSize;

/**
 * Sizes grouped by aspect ratio, in the order they were added.
 */
public class SizeGroups {
    private final Map<AspectRatio, List<CameraSize>> groups = new LinkedHashMap<>();

    public void put(AspectRatio ratio, CameraSize size) {
        // Creates a ratio's list on first use; duplicate sizes are kept.
        groups.computeIfAbsent(ratio, r -> new ArrayList<>()).add(size);
    }

    public boolean isEmpty() {
        return groups.isEmpty();
    }

    public Set<AspectRatio> keySet() {
        return groups.keySet();
    }

    /**
     * Returns null for a ratio never put or already removed.
     */
    public List<CameraSize> get(AspectRatio ratio) {
        return groups.get(ratio);
    }

    public List<CameraSize> remove(AspectRatio ratio) {
        return groups.remove(ratio);
    }
}
