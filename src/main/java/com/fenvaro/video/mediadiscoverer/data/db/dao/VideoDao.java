/*
 * Declares updates and deletes of video rows matched by primary key, and a lookup of a single row
 * by its file path.
 */
package com.fenvaro.video.mediadiscoverer.data.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Query;
import androidx.room.Update;

import com.fenvaro.video.mediadiscoverer.data.entity.VideoEntity;

@Dao
public interface VideoDao {

    @Update
    int update(VideoEntity... videos);

    @Delete
    int delete(VideoEntity... videos);

    @Query("SELECT * FROM video WHERE video_path = ?")
    VideoEntity getVideoByPath(String path);
}
