/*
 * Room's implementation of FolderDao. The interface declares no methods, so this class only keeps
 * the database and reports that it needs no converters.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

public final class FolderDao_Impl implements FolderDao {
    private final RoomDatabase __db;

    public FolderDao_Impl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
