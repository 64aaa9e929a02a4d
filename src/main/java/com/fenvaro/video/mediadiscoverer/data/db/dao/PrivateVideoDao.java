/*
 * Room DAO for private video rows: update and delete take any number of entities and return how
 * many rows changed.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Update;

import com.fenvaro.video.mediadiscoverer.data.entity.PrivateVideoEntity;

@Dao
public interface PrivateVideoDao {

    @Update
    int update(PrivateVideoEntity... videos);

    @Delete
    int delete(PrivateVideoEntity... videos);
}
