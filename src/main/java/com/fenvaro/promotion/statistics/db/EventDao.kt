/*
 * Room DAO for the statistics database: it reads every event_batch row, groups statistics_event
 * rows by name in id order, and deletes events by id.
 */
package com.fenvaro.promotion.statistics.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.MapInfo
import androidx.room.Query
import entity.EventEntity
import eventdata.EventBatch
import eventdata.EventItem

@Dao
interface EventDao {

    @Query("SELECT * FROM event_batch")
    fun queryEventBatches(): List<EventBatch>

    @MapInfo(keyColumn = "name")
    @Query("SELECT id, uuid, name FROM statistics_event ORDER BY id")
    fun queryEventsByName(): Map<String, List<EventItem>>

    @Delete(entity = EventEntity::class)
    fun deleteEvents(events: List<EventItem>)
}
