package com.fenvaro.lib.photos.editor.layer;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.fenvaro.lib.photos.editor.layer.item.LayerItem;
import com.fenvaro.lib.photos.editor.layer.item.TextItem;
import com.fenvaro.photos.imageprocs.ImageEditor;

/**
 * A layer of texts. Tapping the selected text again puts it into editing (state 8); every tap
 * tells the item's listener so the text panel shows its style.
 */
public class TextLayer extends ItemLayer<TextItem, Void> {
    public TextLayer(Context context, ImageEditor editor) {
        super(context, editor);
    }

    @Override
    protected void onItemTapped(TextItem item, boolean wasCurrent) {
        if (wasCurrent) {
            item.setState(LayerItem.STATE_EDITING);
        }
        if (item.getTextItemListener() != null) {
            item.getTextItemListener().onTextItemSelected(item);
        }
    }

    @Override
    protected TextItem createItem(JSONObject json) {
        TextItem item = new TextItem(this);
        item.readJson(json);
        return item;
    }
}
