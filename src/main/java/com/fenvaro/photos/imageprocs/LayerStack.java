/*
 * Keeps the editor's layers in a list, with index 0 drawn first, and tracks the current layer.
 * addLayer, removeLayer, reorder and applyOrder send onLayersChanged to the listener and ask the
 * editor to redraw. move sends only onLayerMoved, and applyOrder sends the full change notice
 * without changing the order.
 */
package com.fenvaro.photos.imageprocs;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * The editor's layers, bottom first. The current layer is the last added or last touched one.
 */
public class LayerStack {
    public interface Listener {
        void onLayersChanged();

        void onLayerMoved(int from, int to);
    }

    private final ImageEditor editor;
    private final List<Layer> layers = new ArrayList<>();
    private Layer currentLayer;
    private Listener listener;

    public LayerStack(ImageEditor editor) {
        this.editor = editor;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Layer getCurrentLayer() {
        return currentLayer;
    }

    public void setCurrentLayer(Layer layer) {
        currentLayer = layer;
    }

    public boolean addLayer(Layer layer) {
        // Null and duplicate layers are refused, so each layer appears at most once.
        if (layer == null || layers.contains(layer)) {
            return false;
        }
        layers.add(layer);
        currentLayer = layer;
        changed();
        return true;
    }

    public boolean removeLayer(Layer layer) {
        boolean removed = layers.remove(layer);
        // Removing the current layer makes the top remaining layer current, or null when the stack
        // is empty.
        if (currentLayer == layer) {
            currentLayer = layers.isEmpty() ? null : layers.get(layers.size() - 1);
        }
        if (removed) {
            changed();
        }
        return removed;
    }

    /** Moves the last added layer to the given index (kept inside the stack). */
    public void reorder(int index) {
        if (layers.isEmpty()) {
            return;
        }
        // The top layer is taken out first, so an index equal to the new size puts it back on top.
        // With 3 layers, index 0 moves it to the bottom and index 5 is clamped to 2.
        Layer layer = layers.remove(layers.size() - 1);
        layers.add(Math.max(0, Math.min(index, layers.size())), layer);
        changed();
    }

    public ListIterator<Layer> listIterator() {
        return layers.listIterator();
    }

    public int size() {
        return layers.size();
    }

    public Layer get(int index) {
        return layers.get(index);
    }

    /** One step of a drag in the layer list; the editor redraws in the new order. */
    public boolean move(int from, int to) {
        if (from < 0 || to < 0 || from >= layers.size() || to >= layers.size()) {
            return false;
        }
        // Removes and then inserts: moving from 0 to 2 in A, B, C gives B, C, A.
        layers.add(to, layers.remove(from));
        if (listener != null) {
            listener.onLayerMoved(from, to);
        }
        editor.invalidate();
        return true;
    }

    public void applyOrder() {
        changed();
    }

    private void changed() {
        if (listener != null) {
            listener.onLayersChanged();
        }
        editor.invalidate();
    }
}
