/*
 * Paints brush strokes over the image and keeps its items in its own maskItems list, which
 * getItems, addItem, writeJson and readJson all use instead of the inherited items list. While
 * editing with a selected item, every touch paints into that item. Otherwise, if the layer is
 * touchable and visible, a down event selects the topmost non-eraser item and tells the host. draw
 * combines all items in an offscreen layer, then adds the brush preview on top whenever no stroke
 * is in progress.
 */
package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.controller.EditorHost;
import com.fenvaro.lib.photos.editor.layer.item.LayerItem;
import com.fenvaro.lib.photos.editor.layer.item.MaskItem;
import com.fenvaro.lib.photos.editor.layer.item.MaskPreviewItem;
import com.fenvaro.photos.imageprocs.ImageEditor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Brush strokes over the image. While editing, touches paint into the selected item (made by the
 * mask panel's brush choice) and the strokes show whatever the layer's visibility; when done and
 * touchable, a tap selects an item and tells the host.
 */
public class MaskLayer extends ItemLayer<MaskItem, Void> {
    private final List<MaskItem> maskItems = new ArrayList<>();
    private EditorHost maskItemListener;
    private boolean editing;
    /**
     * True by default, so tap selection works until it is turned off.
     */
    private boolean touchable = true;
    private boolean collageMode;
    private MaskPreviewItem preview;
    /**
     * The item that receives painting and that the host was last told about.
     */
    private MaskItem selectedItem;
    /**
     * True from a paint down until the stroke ends; it hides the preview while painting.
     */
    private boolean painting;

    public MaskLayer(Context context, ImageEditor editor) {
        super(context, editor);
    }

    public void setMaskItemListener(EditorHost listener) { this.maskItemListener = listener; }
    public void setEditing(boolean editing) { this.editing = editing; invalidate(); }
    public boolean isEditing() { return editing; }
    public void setTouchable(boolean touchable) { this.touchable = touchable; }
    public void setPreview(MaskPreviewItem preview) { this.preview = preview; invalidate(); }
    public void setCollageMode(boolean collageMode) { this.collageMode = collageMode; }

    public void setSelectedItem(MaskItem item) {
        this.selectedItem = item;
        invalidate();
    }

    public MaskItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public List<MaskItem> getItems() {
        return maskItems;
    }

    /**
     * Only builds the item; it is not shown until it is passed to addItem.
     */
    public MaskItem createItem(int opacity, MaskLayer layer) {
        MaskItem item = new MaskItem(layer);
        item.setOpacity(opacity);
        return item;
    }

    @Override
    public void addItem(MaskItem item) {
        // A new item becomes the only selected item and puts the layer into editing mode, so the
        // next touches paint into it.
        for (MaskItem other : maskItems) {
            other.setSelected(false);
        }
        maskItems.add(item);
        item.setSelected(true);
        selectedItem = item;
        editing = true;
        if (preview != null) {
            // The preview goes back to idle so it is drawn again for the new item.
            preview.setState(LayerItem.STATE_IDLE);
        }
        invalidate();
    }

    @Override
    public boolean isShown() {
        // Stays shown while editing, even when the layer itself is hidden.
        return editing || super.isShown();
    }

    @Override
    public void draw(Canvas canvas, RectF viewRect) {
        // saveLayer combines the items among themselves in a separate layer, and only the result
        // is blended onto what lies beneath.
        int save = canvas.saveLayer(viewRect, null);
        for (MaskItem item : maskItems) {
            item.draw(canvas, viewRect);
        }
        canvas.restoreToCount(save);
        // The preview is hidden during a stroke and drawn above the strokes otherwise.
        if (editing && preview != null && !painting) {
            preview.draw(canvas, viewRect);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event, RectF viewRect) {
        float x = event.getX();
        float y = event.getY();
        // While editing with a selected item, every event is consumed for painting and item
        // selection is not tried.
        if (editing && selectedItem != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    painting = true;
                    if (preview != null) {
                        preview.setState(LayerItem.STATE_PAINTING);
                    }
                    // The true flag marks the start of a new stroke.
                    selectedItem.addPoint(x, y, viewRect, true);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    selectedItem.addPoint(x, y, viewRect, false);
                    return true;
                default:
                    // ACTION_UP, ACTION_CANCEL and other actions end the stroke, so the next draw
                    // shows the preview again.
                    painting = false;
                    return true;
            }
        }
        // Selection happens only on a down event, and only when the layer is touchable and
        // visible.
        if (!touchable || getVisibility() != View.VISIBLE || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Searched from the top down, and erasers are skipped, so a tap never selects an eraser
        // item.
        for (int i = maskItems.size() - 1; i >= 0; i--) {
            MaskItem item = maskItems.get(i);
            if (!item.isEraser() && item.contains(x, y, viewRect)) {
                for (MaskItem other : maskItems) {
                    other.setSelected(other == item);
                }
                selectedItem = item;
                if (maskItemListener != null) {
                    // The host is told which item was chosen, so it can show that item's settings.
                    maskItemListener.onMaskItemChanged(this, item);
                }
                if (layerListener != null) {
                    layerListener.onLayerTouched();
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected MaskItem createItem(JSONObject json) {
        MaskItem item = new MaskItem(this);
        item.readJson(json);
        return item;
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        for (MaskItem item : maskItems) {
            writer.beginObject();
            item.writeJson(writer);
            writer.endObject();
        }
    }

    @Override
    public void readJson(JSONArray data) {
        for (int i = 0; i < data.size(); i++) {
            // Saved items are appended to any existing ones and start unselected.
            maskItems.add(createItem(data.getJSONObject(i)));
        }
    }
}
