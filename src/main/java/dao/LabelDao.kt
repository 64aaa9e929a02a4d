package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.VideoItem
import kotlinx.coroutines.flow.Flow

/**
 * Labels and the media items that carry them. The flows emit again whenever their table changes.
 */
@Dao
interface LabelDao {
    @Query("SELECT * FROM Label WHERE id = :id")
    fun observeLabel(id: Int): Flow<Label?>

    @Query("SELECT * FROM ImageItem WHERE label = :name")
    fun observeImages(name: String): Flow<List<ImageItem>>

    @Query("SELECT * FROM VideoItem WHERE label = :name")
    fun observeVideos(name: String): Flow<List<VideoItem>>

    /** Returns the row id of the label. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertLabel(label: Label): Long
}
