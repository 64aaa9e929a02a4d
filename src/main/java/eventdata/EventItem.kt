package eventdata

import androidx.room.ColumnInfo

/**
 * 按事件名分组读出的一条事件（statistics_event 的部分列），上传成功后按 id 删除。
 */
data class EventItem(
    @ColumnInfo(name = "id") val id: Long,
    @ColumnInfo(name = "uuid") val uuid: String?,
    @ColumnInfo(name = "name") val name: String
)
