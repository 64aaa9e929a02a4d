package com.fenvaro.lib.photos.editor.sticker;

/**
 * The sticker panel, told when a sticker it offered has been placed.
 */
public interface StickerPanel {
    void onStickerPlaced(Sticker sticker);
}
