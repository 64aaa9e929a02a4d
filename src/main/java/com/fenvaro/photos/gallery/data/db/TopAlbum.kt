package com.fenvaro.photos.gallery.data.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An album pinned to the top of the album list: one row per bucket, with the album's folder and
 * the time it was pinned.
 */
@Entity(tableName = "TopAlbum")
class TopAlbum(
    @PrimaryKey
    @ColumnInfo(name = "bucket_id", defaultValue = "0")
    var bucketId: Int = 0,
    @ColumnInfo(name = "_data")
    var path: String? = null,
    @ColumnInfo(name = "add_time", defaultValue = "0")
    var addTime: Long = 0L
)
