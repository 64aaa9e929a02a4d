package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.Dao;

/**
 * The recycle bin table of schema 3; the player reads none of it.
 */
@Dao
public interface RecycleBinDao {
}
