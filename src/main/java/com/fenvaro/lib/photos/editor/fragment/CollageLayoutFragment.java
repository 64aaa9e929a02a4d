/*
 * Lists the host's collage layouts as panel items, each passing its layout and index to the
 * collage listener when tapped, and marks the item whose index came in the "layoutSelectPosition"
 * argument.
 */
package com.fenvaro.lib.photos.editor.fragment;

import com.fenvaro.lib.photos.editor.controller.CollageLayoutListener;
import com.fenvaro.lib.photos.editor.model.CollageLayout;
import com.fenvaro.lib.photos.editor.util.ItemList;

/**
 * The layouts offered for the collage; the one chosen last is marked.
 */
public class CollageLayoutFragment extends EditorPanel {
    @Override
    protected void onCreateItems() {
        final CollageLayoutListener listener = host().getCollageLayoutListener();
        ItemList<CollageLayout> layouts = listener.getLayouts();
        // Without arguments index 0 is marked. An index outside the list marks nothing, and a null
        // list yields no items.
        int selected = getArguments() != null ? getArguments().getInt("layoutSelectPosition") : 0;
        for (int i = 0; layouts != null && i < layouts.size(); i++) {
            final int position = i;
            final CollageLayout layout = layouts.getItem(i);
            addItem(layout.getName(), v -> listener.onLayoutSelected(layout, position)).setSelected(i == selected);
        }
    }
}
