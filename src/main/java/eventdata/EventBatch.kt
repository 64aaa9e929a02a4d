package eventdata

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 上传批次：uuid 随每次上传一起发送（表单字段 uu）。
 */
@Entity(tableName = "event_batch")
data class EventBatch(
    @PrimaryKey @ColumnInfo(name = "uuid") val uuid: String
)
