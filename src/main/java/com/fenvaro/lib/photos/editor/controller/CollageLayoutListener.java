package com.fenvaro.lib.photos.editor.controller;

import com.fenvaro.lib.photos.editor.model.CollageLayout;
import com.fenvaro.lib.photos.editor.util.ItemList;

/**
 * The layouts offered for the collage and the choice among them.
 */
public interface CollageLayoutListener {
    ItemList<CollageLayout> getLayouts();

    void onLayoutSelected(CollageLayout layout, int position);
}
