package com.fenvaro.photos.gallery.data.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import geo.dao.GeoEntityDao

/**
 * Room base class of the GeoEntity table; GeoDatabase_Impl builds its schema and DAO.
 */
abstract class GeoDatabase : RoomDatabase() {
    abstract fun getGeoDao(): GeoEntityDao

    companion object {
        @Volatile
        private var instance: GeoDatabase? = null

        fun getDatabase(context: Context): GeoDatabase = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context.applicationContext, GeoDatabase::class.java, "geo-db")
                .build().also { instance = it }
        }
    }
}
