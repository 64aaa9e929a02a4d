package com.fenvaro.lib.photos.editor.layer;

/**
 * Told when a layer is touched and when its selection changes.
 */
public interface LayerListener {
    void onLayerTouched();

    void onLayerSelectionChanged(boolean selected);
}
