package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 统计事件表的一行：事件名及其所属批次的 uuid（可为空，上传时用批次 uuid 代替）。
 */
@Entity(tableName = "statistics_event")
data class EventEntity(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0,
    @ColumnInfo(name = "uuid") val uuid: String?,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "time") val time: Long
)
