/*
 * An item layer of images whose items are rebuilt from saved JSON, each created as an ImageItem at
 * 0, 0 and then filled in by its own readJson.
 */
package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layer.item.ImageItem;
import com.fenvaro.photos.imageprocs.ImageEditor;

/**
 * A layer of free images laid over the photo.
 */
public class ImageLayer extends ItemLayer<ImageItem, Void> {
    public ImageLayer(Context context, ImageEditor editor) {
        super(context, editor);
    }

    @Override
    protected ImageItem createItem(JSONObject json) {
        ImageItem item = new ImageItem(0, 0, this);
        item.readJson(json);
        return item;
    }
}
