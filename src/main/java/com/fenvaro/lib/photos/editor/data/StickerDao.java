/*
 * Describes the editor catalog tables for Room: sticker groups, stickers, background groups and
 * backgrounds. Inserts replace any conflicting row, updates find rows by primary key, and the list
 * queries return rows in _id order.
 */
package com.fenvaro.lib.photos.editor.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.fenvaro.lib.photos.editor.background.Background;
import com.fenvaro.lib.photos.editor.background.BackgroundGroup;
import com.fenvaro.lib.photos.editor.background.BackgroundItem;
import com.fenvaro.lib.photos.editor.sticker.Sticker;
import com.fenvaro.lib.photos.editor.sticker.StickerGroup;

import java.util.List;

/**
 * The editor catalog: sticker and background groups and their items.
 */
@Dao
public interface StickerDao {
    /**
     * REPLACE means inserting a list that includes rows already stored overwrites those rows
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertStickerGroups(List<? extends StickerGroup> groups);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertStickers(List<Sticker> stickers);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBackgroundGroups(List<? extends BackgroundGroup> groups);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertBackgrounds(List<? extends Background> backgrounds);

    /**
     * Finds the row by the group's _id; if no row has that key, nothing changes and no error is
     * raised.
     */
    @Update
    void updateStickerGroup(StickerGroup group);

    @Update
    void updateStickers(List<Sticker> stickers);

    @Query("SELECT * FROM StickerGroup ORDER BY _id")
    List<StickerGroup> getStickerGroups();

    /**
     * Returns null when no group has that name; if several share it, only the first row the cursor
     * yields comes back.
     */
    @Query("SELECT * FROM StickerGroup WHERE name = :name")
    StickerGroup getStickerGroup(String name);

    @Query("SELECT * FROM Sticker WHERE groupName = :groupName ORDER BY _id")
    List<Sticker> getStickers(String groupName);

    /**
     * Rows of the Background table are read back as BackgroundItem, while inserts take Background.
     */
    @Query("SELECT * FROM Background ORDER BY _id")
    List<BackgroundItem> getBackgrounds();
}
