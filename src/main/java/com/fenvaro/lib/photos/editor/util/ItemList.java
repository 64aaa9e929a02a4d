package com.fenvaro.lib.photos.editor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A read-only list of items for a panel.
 */
public class ItemList<T> {
    private final List<T> items;

    public ItemList(List<T> items) {
        this.items = new ArrayList<>(items);
    }

    public int size() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }
}
