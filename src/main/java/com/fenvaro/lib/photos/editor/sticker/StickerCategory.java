package com.fenvaro.lib.photos.editor.sticker;

import androidx.room.Ignore;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker group as the catalog file gives it: the group row together with its stickers.
 */
public class StickerCategory extends StickerGroup {
    @Ignore
    private List<Sticker> stickers = new ArrayList<>();

    public List<Sticker> getStickers() {
        return stickers;
    }
}
