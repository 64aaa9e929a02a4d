/*
 * Checks the gallery's Room database in two ways. The first test writes a version-1 SQLite file by
 * hand under the name that AppMediaDatabase.getDatabase opens. That call then migrates the file to
 * version 6, and the test reads the old image row back and writes and reads images, videos,
 * featured images and labels through the media and label DAOs. The second test uses an in-memory
 * database to show how inserts, updates and deletes match rows by id. DAO calls run inside
 * runBlocking on Dispatchers.IO, off the test's main thread.
 */
package com.fenvaro.photos.gallery.data.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import dao.Label
import fenvaro.gallery.data.structure.bean.FeaturedImageItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric supplies the Android framework, so real SQLite files and Room run on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class AppMediaDatabaseTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /** The media tables as version 1 held them: the columns the migrations don't add. */
    private val v1Media = "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `datetaken` INTEGER NOT NULL, `date_added` INTEGER NOT NULL, `date_modified` INTEGER NOT NULL, `title` TEXT, `_display_name` TEXT, `mime_type` TEXT, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `_size` INTEGER NOT NULL, `_data` TEXT, `bucket_id` INTEGER NOT NULL, `bucket_display_name` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `favorite` INTEGER NOT NULL, `private` INTEGER NOT NULL, `privatePath` TEXT, `recycled` INTEGER NOT NULL, `recycledDate` INTEGER NOT NULL, `recycleBinPath` TEXT"

    @Test
    fun versionOneFileMigratesToSixAndTheDaosReadBackWhatTheyWrote() {
        // The database directory may not exist yet in a fresh Robolectric app, and
        // openOrCreateDatabase cannot create the file without it.
        val file = context.getDatabasePath("cgallery-db").apply { parentFile!!.mkdirs() }
        // use closes the version-1 file before Room opens it, so Room reads the schema and version
        // written here.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { v1 ->
            v1.execSQL("CREATE TABLE ImageItem ($v1Media, `orientation` INTEGER NOT NULL)")
            // Both tables share the version-1 columns; only the last one or two columns differ per
            // media type.
            v1.execSQL("CREATE TABLE VideoItem ($v1Media, `duration` INTEGER NOT NULL, `resolution` TEXT)")
            // The bound values fill _id 7, datetaken 1000 and _data. favorite is written as 1,
            // which Room reads back as true, and orientation as 90.
            v1.execSQL(
                "INSERT INTO ImageItem (_id, datetaken, date_added, date_modified, _data, width, height, _size, bucket_id, latitude, longitude, favorite, private, recycled, recycledDate, orientation) VALUES (?, ?, 0, 0, ?, 4, 3, 12, 1, 0, 0, 1, 0, 0, 0, 90)",
                arrayOf<Any>(7, 1000L, "/sdcard/DCIM/a.jpg")
            )
            // Setting the SQLite user_version to 1 is what makes Room run its migrations from 1 up
            // to 6 when it opens the file.
            v1.version = 1
        }

        // Opening the database here runs the migration of the file built above.
        val db = AppMediaDatabase.getDatabase(context)
        runBlocking(Dispatchers.IO) {
            val mediaDao = db.getMediaDao()
            // The row of version 1 survives, with the columns added since at their defaults.
            val old = mediaDao.findImageById(7)!!
            assertEquals("/sdcard/DCIM/a.jpg", old.path)
            assertEquals(90, old.getOrientation())
            assertEquals(true, old.favorite)
            assertEquals(0, old.clickTimes)
            assertNull(old.label)

            // Changing the migrated row and writing it back shows that label and clickTimes can be
            // written, not only read at their defaults.
            old.label = "Cats"
            old.clickTimes = 2
            mediaDao.updateImages(listOf(old))
            // The video also carries the label Cats, so the label queries below find one image and
            // one video.
            mediaDao.insertVideo(VideoItem(8).apply { duration = 5000; resolution = "1920x1080"; label = "Cats" })
            // The featured item is built from the image row, so it is looked up by the same id 7.
            mediaDao.insertFeaturedImage(FeaturedImageItem(old).apply { featuredYear = "2024" })
            assertEquals("2024", mediaDao.findFeaturedImageById(7)!!.featuredYear)
            assertEquals(2, mediaDao.findImageById(7)!!.clickTimes)

            val labelDao = db.getLabelDao()
            // insertLabel returns the new row id as a Long, while observeLabel takes an Int.
            val id = labelDao.insertLabel(Label(name = "Cats")).toInt()
            assertEquals("Cats", labelDao.observeLabel(id).first()!!.name)
            // observeImages is called with the label's name, so it matches the image whose label
            // text was set to Cats before any Label row existed.
            assertEquals(listOf(7), labelDao.observeImages("Cats").first().map { it.id })
            // single() also asserts that exactly one video carries the label.
            assertEquals("1920x1080", labelDao.observeVideos("Cats").first().single().resolution)
            // An id with no row gives null as the flow's first value rather than an error.
            assertNull(labelDao.observeLabel(id + 1).first())
        }
        // Read after the DAO work, the open file reports the final schema version 6.
        assertEquals(6, db.openHelper.readableDatabase.version)
    }

    @Test
    fun deletesAndUpdatesMatchRowsById() {
        // The in-memory database starts empty and is not built with allowMainThreadQueries, so the
        // DAO calls again go through Dispatchers.IO.
        val db = Room.inMemoryDatabaseBuilder(context, AppMediaDatabase::class.java).build()
        runBlocking(Dispatchers.IO) {
            val dao = db.getMediaDao()
            dao.insertImage(ImageItem(1).apply { title = "one" })
            // Inserting the same _id again replaces the row.
            dao.insertImage(ImageItem(1).apply { title = "again" })
            assertEquals("again", dao.findImageById(1)!!.title)
            // An item that was never stored updates nothing.
            dao.updateImages(listOf(ImageItem(2).apply { title = "two" }))
            assertNull(dao.findImageById(2))
            // The item passed to the delete carries only the id, which is enough for the delete to
            // find the row.
            dao.deleteImage(ImageItem(1))
            assertNull(dao.findImageById(1))
        }
        db.close()
    }
}
