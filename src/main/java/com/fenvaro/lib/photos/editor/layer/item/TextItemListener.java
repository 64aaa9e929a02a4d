package com.fenvaro.lib.photos.editor.layer.item;

/**
 * Told when the user taps a text item.
 */
public interface TextItemListener {
    void onTextItemSelected(TextItem item);
}
