/*
 * Room database holding the event_batch and statistics_event tables at version 1, with one lazily
 * built instance per process.
 */
package com.fenvaro.promotion.statistics.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import entity.EventEntity
import eventdata.EventBatch

@Database(entities = [EventBatch::class, EventEntity::class], version = 1, exportSchema = false)
abstract class StatisticsDatabase : RoomDatabase() {

    abstract fun eventDao(): EventDao

    companion object {
        @Volatile
        private var instance: StatisticsDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): StatisticsDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    StatisticsDatabase::class.java,
                    "statistics_event.db"
                ).build().also { instance = it }
            }
    }
}
