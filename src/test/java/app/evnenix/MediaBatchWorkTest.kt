/*
 * Robolectric tests of batch work on gallery media: copying to an album or folder, deleting for
 * good, and setting the favourite flag. Photos are seeded as real MediaStore rows with file
 * content, and MemoryMediaDao stands in for the media database. Two recording fakes capture
 * progress calls and updated-item notifications, so each test checks files, rows and the exact
 * sequence of callbacks.
 */
package app.evnenix

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import androidx.test.core.app.ApplicationProvider
import dao.MediaDao
import datasource.DataSourceContract
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.FeaturedImageItem
import fenvaro.gallery.data.structure.bean.FeaturedVideoItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import progress.ProgressListener
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaBatchWorkTest {
    private val resolver: ContentResolver = ApplicationProvider.getApplicationContext<android.app.Application>().contentResolver
    private val dcim = File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM)

    /**
     * Listener calls are recorded as strings in call order, so a test can compare the whole
     * sequence at once.
     */
    private val events = mutableListOf<String>()
    private val progress = object : ProgressListener {
        override fun setTotal(total: Int) { events += "total $total" }
        override fun onItemProcessed(index: Int) { events += "item $index" }
        override fun onFinished() { events += "finished" }
    }
    private val updated = mutableListOf<MediaItem>()
    /**
     * Only update notifications are kept; added items are ignored.
     */
    private val dataSource = object : DataSourceContract {
        override fun notifyItemsAdded(items: List<MediaItem>) {}
        override fun notifyItemsUpdated(items: List<MediaItem>) { updated += items }
    }

    /** A photo in MediaStore, as the gallery reads it. */
    private fun seedImage(folder: String, name: String, bytes: String): ImageItem {
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name); put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/$folder/")
        })!!
        // The content differs between seeds, so readText can later tell the copied photo from the
        // album's own files.
        resolver.openOutputStream(uri)!!.use { it.write(bytes.toByteArray()) }
        return ImageItem(ContentUris.parseId(uri).toInt()).apply {
            path = File(dcim, "$folder/$name").path; displayName = name; title = name.substringBefore('.'); mimeType = "image/jpeg"
        }
    }

    /**
     * Counts rows with the given folder and name whose is_pending flag is 0, so a row still being
     * written is not counted.
     */
    private fun rowCount(folder: String, name: String) = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
        "relative_path=? AND _display_name=? AND is_pending=0", arrayOf("DCIM/$folder/", name), null)!!.use { it.count }

    @Test
    fun copiesIntoAlbumAndFolderNumberingClashingNames() {
        val photo = seedImage("Camera", "a.jpg", "photo")
        // Trip already holds a.jpg and a(1).jpg, so the copy has to skip both names and lands as
        // a(2).jpg.
        seedImage("Trip", "a.jpg", "other"); seedImage("Trip", "a(1).jpg", "other")
        val mover = MediaFileMover(MemoryMediaDao(), resolver, dataSource)
        mover.moveItemsToAlbum(listOf(photo), AlbumItem().apply { path = File(dcim, "Trip").path }, progress)
        assertEquals("photo", File(dcim, "Trip/a(2).jpg").readText())
        assertEquals(1, rowCount("Trip", "a(2).jpg"))
        // The source file remains, so moving to an album leaves the original in place.
        assertTrue(File(photo.path).exists())
        assertEquals(listOf("total 1", "item 0", "finished"), events)

        // A null listener is accepted, and because Holiday has no a.jpg the name is kept
        // unchanged.
        mover.moveItemsToFolder(listOf(photo), "Holiday", null)
        assertEquals("photo", File(dcim, "Holiday/a.jpg").readText())
        assertEquals(1, rowCount("Holiday", "a.jpg"))
    }

    @Test
    fun deleteForeverRemovesFilesRowsAndFeaturedCopies() {
        val dao = MemoryMediaDao()
        val photo = seedImage("Camera", "b.jpg", "photo")
        dao.insertImage(photo); dao.insertFeaturedImage(FeaturedImageItem(photo))
        // Id 999 has a database row but is given no path and has no file behind it.
        val pathless = ImageItem(999).also { dao.insertImage(it) }
        val deleted = MediaBatchProcessor(dao, resolver).deleteMediaForever(listOf(photo, pathless), progress, resolver)
        // Only the item that was actually removed is returned.
        assertEquals(listOf<MediaItem>(photo), deleted)
        assertFalse(File(photo.path).exists())
        assertEquals(0, rowCount("Camera", "b.jpg"))
        assertNull(dao.findImageById(photo.id)); assertNull(dao.findFeaturedImageById(photo.id))
        // The item that could not be deleted keeps its row; progress counts from 1 here.
        assertEquals(pathless, dao.findImageById(999))
        // Both items report progress, including the one that was not deleted.
        assertEquals(listOf("total 2", "item 1", "item 2", "finished"), events)
    }

    @Test
    fun favouriteFlagFollowsOriginalsAndFeaturedRows() {
        val dao = MemoryMediaDao()
        val photo = ImageItem(1).also { dao.insertImage(it); dao.insertFeaturedImage(FeaturedImageItem(it)) }
        // The clip is already a favourite, so setting the flag to true leaves it out of the update
        // notifications.
        val clip = VideoItem(2).apply { favorite = true }.also { dao.insertVideo(it) }
        MediaFlagTask(dao, listOf(photo, clip), true, dataSource, progress).run()
        assertTrue(dao.findImageById(1)!!.isFavorite); assertTrue(dao.findFeaturedImageById(1)!!.isFavorite)
        assertEquals(listOf(1), updated.map { it.id })

        updated.clear()
        // Clearing the flag through the featured copy also clears it on the original row, and the
        // listener may be null.
        MediaFlagTask(dao, listOf(dao.findFeaturedImageById(1)!!), false, dataSource, null).run()
        assertFalse(dao.findImageById(1)!!.isFavorite); assertFalse(dao.findFeaturedImageById(1)!!.isFavorite)
        assertEquals(listOf(1), updated.map { it.id })
    }

    @Test
    fun emptyBatchStillFinishes() {
        // With no items there is no total event, only the finish.
        MediaFlagTask(MemoryMediaDao(), emptyList(), true, dataSource, progress).run()
        assertEquals(listOf("finished"), events)
    }
}
