package com.fenvaro.lib.photos.editor.data;

import androidx.room.j_2;

public abstract class EditorDatabase extends j_2 {

    public abstract StickerDao getStickerDao();
}
