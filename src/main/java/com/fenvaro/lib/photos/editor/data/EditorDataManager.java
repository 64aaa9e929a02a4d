/*
 * Lazily builds one Room database, photo_editor.db, per process using double-checked locking on a
 * volatile field, and hands out the database or its sticker DAO. Only the application context is
 * kept, and calls after the first ignore the context they pass.
 */
package com.fenvaro.lib.photos.editor.data;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one EditorDatabase of the process.
 */
public class EditorDataManager {
    private static final String DATABASE_NAME = "photo_editor.db";
    private static volatile EditorDataManager instance;

    private final EditorDatabase database;

    private EditorDataManager(Context context) {
        // When the schema version changes and no migration exists, Room drops and rebuilds the
        // tables, so stored catalog rows are lost.
        database = Room.databaseBuilder(context.getApplicationContext(), EditorDatabase.class, DATABASE_NAME)
                .fallbackToDestructiveMigration()
                .build();
    }

    public static EditorDataManager getInstance(Context context) {
        if (instance == null) {
            synchronized (EditorDataManager.class) {
                if (instance == null) {
                    instance = new EditorDataManager(context);
                }
            }
        }
        return instance;
    }

    public EditorDatabase getDatabase() {
        return database;
    }

    public StickerDao getStickerDao() {
        return database.getStickerDao();
    }
}
