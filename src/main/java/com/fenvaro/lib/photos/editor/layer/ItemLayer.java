/*
 * Holds an ordered list of movable items and at most one current item. Items are drawn in list
 * order, and hit tests walk the list backwards, so the topmost drawn item wins. A touch first
 * checks the delete mark, then selects and starts dragging the hit item, and otherwise clears the
 * selection. Saving writes one object per item, and subclasses rebuild items from those objects
 * through createItem.
 */
package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layer.item.LayerItem;
import com.fenvaro.photos.imageprocs.ImageEditor;
import com.fenvaro.photos.imageprocs.Layer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A layer of movable items. A touch on an item selects it and drags it; a touch on the delete mark
 * of the selected item removes it. V is the kind of source the items are made from.
 */
public abstract class ItemLayer<T extends LayerItem, V> extends Layer {
    protected final List<T> items = new ArrayList<>();
    /**
     * The selected item, or null; only this item can be moved or deleted.
     */
    protected T currentItem;
    protected LayerListener layerListener;
    /**
     * The previous pointer position; moves apply the difference from it.
     */
    private float lastX, lastY;
    private boolean dragging;

    public ItemLayer(Context context, ImageEditor editor) {
        super(context, editor);
    }

    public void setLayerListener(LayerListener listener) {
        this.layerListener = listener;
    }

    public void addItem(T item) {
        // A new item goes on top and becomes the selection, which deselects the rest.
        items.add(item);
        select(item);
    }

    public void removeItem(T item) {
        items.remove(item);
        if (currentItem == item) {
            currentItem = null;
        }
        invalidate();
    }

    public T getCurrentItem() {
        return currentItem;
    }

    public List<T> getItems() {
        return items;
    }

    protected void select(T item) {
        // Every other non-idle item is set back to idle. Passing null clears the selection.
        for (T other : items) {
            if (other != item && other.getState() != LayerItem.STATE_IDLE) {
                other.setState(LayerItem.STATE_IDLE);
            }
        }
        currentItem = item;
        if (item != null) {
            item.setState(LayerItem.STATE_SELECTED);
        }
        invalidate();
    }

    /** Called when the user taps an item; wasCurrent tells whether it was already selected. */
    protected void onItemTapped(T item, boolean wasCurrent) {
    }

    @Override
    public void draw(Canvas canvas, RectF viewRect) {
        for (T item : items) {
            item.draw(canvas, viewRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, RectF viewRect) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete mark is checked before hit-testing, so a tap on it removes the item
                // even where it overlaps another item.
                if (currentItem != null && currentItem.isOnDelete(x, y, viewRect)) {
                    removeItem(currentItem);
                    if (layerListener != null) {
                        layerListener.onLayerSelectionChanged(false);
                    }
                    return true;
                }
                // Searched from the end, so the topmost item gets the touch.
                for (int i = items.size() - 1; i >= 0; i--) {
                    T item = items.get(i);
                    if (item.contains(x, y, viewRect)) {
                        boolean wasCurrent = item == currentItem;
                        select(item);
                        lastX = x;
                        lastY = y;
                        dragging = true;
                        if (layerListener != null) {
                            layerListener.onLayerTouched();
                            layerListener.onLayerSelectionChanged(true);
                        }
                        onItemTapped(item, wasCurrent);
                        return true;
                    }
                }
                // A touch on empty space deselects, and returning false lets the event pass to
                // other layers.
                if (currentItem != null) {
                    currentItem.setState(LayerItem.STATE_IDLE);
                    currentItem = null;
                    if (layerListener != null) {
                        layerListener.onLayerSelectionChanged(false);
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (dragging && currentItem != null) {
                    // Moves by the difference from the previous event, then stores the current
                    // position for the next step.
                    currentItem.moveBy(x - lastX, y - lastY, viewRect);
                    lastX = x;
                    lastY = y;
                }
                return dragging;
            default:
                // ACTION_UP, ACTION_CANCEL and any other action end the drag; the event is
                // consumed only if a drag was in progress.
                boolean was = dragging;
                dragging = false;
                return was;
        }
    }

    protected abstract T createItem(JSONObject json);

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        for (T item : items) {
            writer.beginObject();
            item.writeJson(writer);
            writer.endObject();
        }
    }

    @Override
    public void readJson(JSONArray data) {
        // Items the subclass could not build (null) are skipped. The rest are appended after any
        // existing items.
        for (int i = 0; i < data.size(); i++) {
            T item = createItem(data.getJSONObject(i));
            if (item != null) {
                items.add(item);
            }
        }
    }
}
