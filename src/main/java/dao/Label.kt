package dao

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A label of the media database. Images and videos carry it by name in their label column.
 */
@Entity(tableName = "Label")
data class Label(
    @PrimaryKey(autoGenerate = true)
    val id: Int = 0,
    val name: String
)
