/*
 * Declares the Room queries and writes for four media tables, each matched on the _id column.
 * MediaDao_Impl supplies the bodies, and all of them block on the calling thread.
 */
package dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import fenvaro.gallery.data.structure.bean.FeaturedImageItem
import fenvaro.gallery.data.structure.bean.FeaturedVideoItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.VideoItem

/**
 * The media database's rows of images, videos and their featured copies, keyed by MediaStore id.
 */
@Dao
interface MediaDao {
    /**
     * Each find returns null when no row has the id; if several rows match, only the first is
     * read.
     */
    @Query("SELECT * FROM ImageItem WHERE _id = :id")
    fun findImageById(id: Int): ImageItem?

    @Query("SELECT * FROM VideoItem WHERE _id = :id")
    fun findVideoById(id: Int): VideoItem?

    @Query("SELECT * FROM FeaturedImageItem WHERE _id = :id")
    fun findFeaturedImageById(id: Int): FeaturedImageItem?

    @Query("SELECT * FROM FeaturedVideoItem WHERE _id = :id")
    fun findFeaturedVideoById(id: Int): FeaturedVideoItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertImage(item: ImageItem)

    /**
     * REPLACE overwrites a stored row with the same _id instead of failing on the conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVideo(item: VideoItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFeaturedImage(item: FeaturedImageItem)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertFeaturedVideo(item: FeaturedVideoItem)

    /**
     * Deletes match on _id only, so an item that is not stored removes nothing.
     */
    @Delete
    fun deleteImage(item: ImageItem)

    @Delete
    fun deleteVideo(item: VideoItem)

    @Delete
    fun deleteFeaturedImage(item: FeaturedImageItem)

    @Delete
    fun deleteFeaturedVideo(item: FeaturedVideoItem)

    /**
     * Updates also match on _id and rewrite every column of the row, so the whole item must be
     * filled in, not only the changed fields.
     */
    @Update
    fun updateFeaturedImage(item: FeaturedImageItem)

    @Update
    fun updateFeaturedVideo(item: FeaturedVideoItem)

    /**
     * A list update runs in one transaction, so either every item is written or none is.
     */
    @Update
    fun updateImages(items: List<ImageItem>)

    @Update
    fun updateVideos(items: List<VideoItem>)

    @Update
    fun updateFeaturedImages(items: List<FeaturedImageItem>)

    @Update
    fun updateFeaturedVideos(items: List<FeaturedVideoItem>)
}
