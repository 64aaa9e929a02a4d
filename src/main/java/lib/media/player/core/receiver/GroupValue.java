/*
 * Stores values in a map and pushes every put to each registered listener, even when the value did
 * not change. A listener is registered at most once. getBoolean gives false for a missing key or
 * for a key holding a non-Boolean.
 */
package lib.media.player.core.receiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values shared by the covers of one group ("is_playing", "is_mute", "is_locked", ...). Covers
 * listen for changes so each shows the same state.
 */
public class GroupValue {

    public interface OnValueChangeListener {
        void onValueChange(String key, Object value);
    }

    private final Map<String, Object> values = new HashMap<>();
    private final List<OnValueChangeListener> listeners = new ArrayList<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
        // Iterates over a copy so a listener may add or remove listeners during its callback.
        for (OnValueChangeListener l : new ArrayList<>(listeners)) {
            l.onValueChange(key, value);
        }
    }

    public boolean getBoolean(String key) {
        Object v = values.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public void addOnValueChangeListener(OnValueChangeListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnValueChangeListener(OnValueChangeListener listener) {
        listeners.remove(listener);
    }
}
