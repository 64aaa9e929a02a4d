package mediaupdate

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import dao.MediaDao
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem

/**
 * Brings an item's database row in line with its MediaStore row after the file was changed.
 */
object MediaUpdater {
    private val projection = arrayOf(
        MediaStore.MediaColumns._ID, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
        MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.DATE_MODIFIED
    )

    /** Re-reads size, frame and modification date by the item's id; false when the row is gone. */
    fun syncItem(item: MediaItem, resolver: ContentResolver, mediaDao: MediaDao): Boolean {
        if (readRow(item, resolver, item.getContentUri(), null, null) == null) return false
        update(item, mediaDao)
        return true
    }

    /**
     * Finds the item's row again by its file path, as an edit saved through MediaStore may have
     * given the file a new row: the item then takes the new id and its database row moves with it.
     */
    fun relinkItem(item: MediaItem, resolver: ContentResolver, mediaDao: MediaDao): Boolean {
        val path = item.getPath() ?: return false
        val newId = readRow(item, resolver, item.getBaseContentUri(), MediaStore.MediaColumns.DATA + "=?", arrayOf(path))
            ?: return false
        if (newId == item.getId()) {
            update(item, mediaDao)
            return true
        }
        val old = item.copy()
        item.setId(newId)
        if (item is ImageItem) {
            mediaDao.deleteImage(old as ImageItem)
            mediaDao.insertImage(item)
        } else if (item is VideoItem) {
            mediaDao.deleteVideo(old as VideoItem)
            mediaDao.insertVideo(item)
        }
        return true
    }

    private fun readRow(item: MediaItem, resolver: ContentResolver, uri: Uri, selection: String?, args: Array<String>?): Int? =
        resolver.query(uri, projection, selection, args, null)?.use { cursor ->
            if (!cursor.moveToFirst()) return null
            item.setSize(cursor.getInt(1))
            item.setWidth(cursor.getInt(2))
            item.setHeight(cursor.getInt(3))
            item.setDateModified(cursor.getLong(4))
            cursor.getInt(0)
        }

    private fun update(item: MediaItem, mediaDao: MediaDao) {
        if (item is ImageItem) mediaDao.updateImages(listOf(item))
        else if (item is VideoItem) mediaDao.updateVideos(listOf(item))
    }
}
