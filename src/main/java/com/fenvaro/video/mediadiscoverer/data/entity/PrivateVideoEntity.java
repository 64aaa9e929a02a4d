package com.fenvaro.video.mediadiscoverer.data.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/**
 * A video moved into the private folder: the same columns as video, kept in the private table
 * without the folder key, so the folder triggers never count it.
 */
@Entity(tableName = "private")
public class PrivateVideoEntity extends VideoEntity {

    public PrivateVideoEntity() {
    }

    public PrivateVideoEntity(@NonNull VideoEntity other) {
        super(other);
    }
}
