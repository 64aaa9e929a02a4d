/*
 * Keeps a layer of sticker pictures: addSticker makes a fixed-size square item, adds it to the
 * layer and returns a StickerTask built from the context, the sticker, that item and the panel set
 * by setStickerPanel. createItem rebuilds items of the same starting size from saved JSON, and
 * writeJson only defers to the base layer.
 */
package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layer.item.ImageItem;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerPanel;
import com.fenvaro.lib.photos.editor.sticker.StickerTask;
import com.fenvaro.photos.imageprocs.ImageEditor;

import java.io.IOException;

/**
 * A layer of stickers. A sticker is placed at the centre; its picture arrives through the
 * StickerTask that addSticker returns.
 */
public class StickerLayer extends ItemLayer<ImageItem, Sticker> {
    /**
     * Starting side of each sticker item, in LayerItem units; ImageItem later changes the height
     * to match the picture's shape.
     */
    private static final int STICKER_SIZE = 300;
    /**
     * Null until setStickerPanel is called; addSticker passes whatever it holds at that moment to
     * the task.
     */
    private StickerPanel stickerPanel;

    public StickerLayer(Context context, ImageEditor editor) {
        super(context, editor);
    }

    public void setStickerPanel(StickerPanel panel) {
        this.stickerPanel = panel;
    }

    public StickerTask addSticker(Sticker sticker, boolean inCollage) {
        ImageItem item = new ImageItem(STICKER_SIZE, STICKER_SIZE, this);
        item.setInCollage(inCollage);
        // The item is on the layer before the task is made, so the square placeholder can be drawn
        // while the picture is still coming.
        addItem(item);
        return new StickerTask(context, sticker, item, stickerPanel);
    }

    @Override
    public void writeJson(JsonWriter writer) throws IOException {
        super.writeJson(writer);
    }

    @Override
    protected ImageItem createItem(JSONObject json) {
        ImageItem item = new ImageItem(STICKER_SIZE, STICKER_SIZE, this);
        item.readJson(json);
        return item;
    }
}
