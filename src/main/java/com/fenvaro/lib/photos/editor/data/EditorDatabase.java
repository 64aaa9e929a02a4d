/*
 * Room database entry point that gives access to the editor's sticker data access object.
 */
package com.fenvaro.lib.photos.editor.data;

import androidx.room.RoomDatabase;

public abstract class EditorDatabase extends RoomDatabase {

    public abstract StickerDao getStickerDao();
}
