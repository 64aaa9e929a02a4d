/*
 * Defines the Room database that holds images, videos, their featured and cache copies, top albums
 * and labels, and hands out one shared instance of it. getDatabase builds that instance lazily
 * under a class lock and registers five hand-written migrations that move the schema one version
 * at a time from 1 up to the declared version 6. Each migration adds columns or creates tables
 * with raw SQL, so an older database file is upgraded in place instead of being rebuilt. Callers
 * reach the tables through getMediaDao and getLabelDao on the returned instance.
 */
package com.fenvaro.photos.gallery.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import dao.Label
import dao.LabelDao
import dao.MediaDao
import fenvaro.gallery.data.structure.bean.CacheImageItem
import fenvaro.gallery.data.structure.bean.CacheVideoItem
import fenvaro.gallery.data.structure.bean.FeaturedImageItem
import fenvaro.gallery.data.structure.bean.FeaturedVideoItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.VideoItem

/**
 * Version 6 must equal the end version of the last registered migration. No fallback to
 * destructive migration is configured, so raising the version without adding a matching Migration
 * makes Room fail when it opens an older file. With exportSchema false, Room writes no schema
 * JSON, and the migrations below are the only record of how each version's tables looked.
 */
@Database(
    entities = [
        ImageItem::class,
        VideoItem::class,
        FeaturedImageItem::class,
        FeaturedVideoItem::class,
        CacheImageItem::class,
        CacheVideoItem::class,
        TopAlbum::class,
        Label::class
    ],
    version = 6,
    exportSchema = false
)
/**
 * Room generates the concrete subclass at build time; this code obtains instances only through
 * getDatabase or setInstance.
 */
abstract class AppMediaDatabase : RoomDatabase() {
    abstract fun getMediaDao(): MediaDao

    abstract fun getLabelDao(): LabelDao

    companion object {
        @Volatile
        private var instance: AppMediaDatabase? = null

        /**
         * Upgrades a version-1 file by adding place-name and clickTimes columns to both media
         * tables and creating the two Featured tables. Room compares the final tables with the
         * entity classes when the database opens, so the column names, types and NOT NULL flags in
         * these CREATE TABLE statements must line up with the entities once the later migrations
         * have run.
         */
        private val migration1To2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 向ImageItem表添加列
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN address TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN admin TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN locality TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN thoroughfare TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN countryName TEXT")
                // SQLite refuses to add a NOT NULL column without a non-null default, so DEFAULT 0
                // is required here, and every existing row starts with clickTimes 0.
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0")
                // 向VideoItem表添加列
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN address TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN admin TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN locality TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN thoroughfare TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN countryName TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN clickTimes INTEGER NOT NULL DEFAULT 0")
                // 创建FeaturedImageItem表
                database.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'featuredYear' TEXT)")
                // 创建FeaturedVideoItem表
                database.execSQL("CREATE TABLE IF NOT EXISTS 'FeaturedVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'featuredYear' TEXT)")
            }
        }

        /**
         * Adds a nullable label column to the four tables that exist at version 2. The Cache
         * tables do not exist yet, which is why migration3To4 creates them with label already
         * included.
         */
        private val migration2To3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN label TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN label TEXT")
                database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN label TEXT")
                database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN label TEXT")
            }
        }

        /**
         * Creates the two Cache tables with the same columns the main tables have at version 3,
         * including label but without featuredYear. Because of IF NOT EXISTS, a table already
         * present under that name is left as it is.
         */
        private val migration3To4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 创建CacheImageItem表
                database.execSQL("CREATE TABLE IF NOT EXISTS 'CacheImageItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'orientation' INTEGER NOT NULL,'label' TEXT)")
                // 创建CacheVideoItem表
                database.execSQL("CREATE TABLE IF NOT EXISTS 'CacheVideoItem' ('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,'datetaken' INTEGER NOT NULL,'date_added' INTEGER NOT NULL,'date_modified' INTEGER NOT NULL,'title' TEXT,'_display_name' TEXT,'mime_type' TEXT,'width' INTEGER NOT NULL,'height' INTEGER NOT NULL,'_size' INTEGER NOT NULL,'_data' TEXT,'bucket_id' INTEGER NOT NULL,'bucket_display_name' TEXT,'latitude' REAL NOT NULL,'longitude' REAL NOT NULL,'favorite' INTEGER NOT NULL,'private' INTEGER NOT NULL,'privatePath' TEXT,'recycled' INTEGER NOT NULL,'recycledDate' INTEGER NOT NULL,'recycleBinPath' TEXT,'address' TEXT,'admin' TEXT,'locality' TEXT,'thoroughfare' TEXT,'countryName' TEXT,'clickTimes' INTEGER NOT NULL,'duration' INTEGER NOT NULL,'resolution' TEXT,'label' TEXT)")
            }
        }

        /**
         * Adds the four date columns to all six media tables, which all exist by version 4, so
         * each ALTER finds its table. Existing rows get null in these columns, and nothing here
         * fills them in.
         */
        private val migration4To5 = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ImageItem表添加列
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaYear TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaMonth TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaDay TEXT")
                database.execSQL("ALTER TABLE ImageItem ADD COLUMN mediaTimelineMonth TEXT")
                // VideoItem表添加列
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaYear TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaMonth TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaDay TEXT")
                database.execSQL("ALTER TABLE VideoItem ADD COLUMN mediaTimelineMonth TEXT")
                // FeaturedImageItem表添加列
                database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaYear TEXT")
                database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaMonth TEXT")
                database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaDay TEXT")
                database.execSQL("ALTER TABLE FeaturedImageItem ADD COLUMN mediaTimelineMonth TEXT")
                // FeaturedVideoItem表添加列
                database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaYear TEXT")
                database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaMonth TEXT")
                database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaDay TEXT")
                database.execSQL("ALTER TABLE FeaturedVideoItem ADD COLUMN mediaTimelineMonth TEXT")
                // CacheImageItem表添加列
                database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaYear TEXT")
                database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaMonth TEXT")
                database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaDay TEXT")
                database.execSQL("ALTER TABLE CacheImageItem ADD COLUMN mediaTimelineMonth TEXT")
                // CacheVideoItem表添加列
                database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaYear TEXT")
                database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaMonth TEXT")
                database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaDay TEXT")
                database.execSQL("ALTER TABLE CacheVideoItem ADD COLUMN mediaTimelineMonth TEXT")
            }
        }

        /**
         * TopAlbum is keyed on bucket_id, so it holds at most one row per bucket, while Label ids
         * are assigned by SQLite.
         */
        private val migration5To6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 添加TOP相册
                database.execSQL("CREATE TABLE IF NOT EXISTS 'TopAlbum' ('bucket_id' INTEGER PRIMARY KEY NOT NULL DEFAULT 0,'_data' TEXT,'add_time' INTEGER NOT NULL DEFAULT 0)")
                // The NOT NULL on name has to match how the Label entity declares name, since Room
                // compares the two when the database opens.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Label` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL)")
            }
        }

        /**
         * Returns null until getDatabase or setInstance has stored a database.
         */
        fun getInstance() = instance

        /**
         * Replaces the held instance without taking the lock, and later getDatabase calls return
         * the database passed here instead of building their own.
         */
        fun setInstance(database: AppMediaDatabase) {
            instance = database
        }

        /**
         * Double-checked locking: the outer check skips the lock once an instance exists, and the
         * inner check stops a thread that waited on the lock from building a second Room instance
         * over the same file.
         */
        fun getDatabase(context: Context): AppMediaDatabase {
            if (getInstance() == null) {
                synchronized(AppMediaDatabase::class.java) {
                    if (getInstance() == null) {
                        // Room chains the migrations from the file's version. For example, a
                        // version-3 file runs 3 to 4, then 4 to 5, then 5 to 6, while a fresh
                        // install creates every table from the entities and runs none. The name
                        // cgallery-db selects the file on disk, so changing it would open a new,
                        // empty database.
                        setInstance(
                            Room.databaseBuilder(
                                context,
                                AppMediaDatabase::class.java,
                                "cgallery-db"
                            ).addMigrations(getMigration1To2())
                                .addMigrations(getMigration2To3())
                                .addMigrations(getMigration3To4())
                                .addMigrations(getMigration4To5())
                                .addMigrations(getMigration5To6())
                                .build()
                        )
                    }
                }
            }
            // The !! cannot throw, because setInstance accepts only a non-null database and
            // nothing in this class sets the field back to null.
            return getInstance()!!
        }

        /**
         * These getters return the same migration objects that getDatabase registers.
         */
        fun getMigration1To2() = migration1To2

        fun getMigration2To3() = migration2To3

        fun getMigration3To4() = migration3To4

        fun getMigration4To5() = migration4To5

        fun getMigration5To6() = migration5To6
    }
}
