package com.fenvaro.photos.gallery.data.db

import androidx.room.RoomDatabase

/**
 * Room base class with no DAO accessors declared on it.
 */
abstract class GeoDatabase : RoomDatabase()
