package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.Dao;

/**
 * Folder rows are written by the video triggers; the player reads none of them.
 */
@Dao
public interface FolderDao {
}
