/*
 * Copies media files into another folder and registers each copy as a new media item. The
 * destination is either an existing album's path or a named folder under SettingsManager's root
 * path. The batch methods set MediaChangeTracker batch mode when scoped storage is off, clear
 * pendingItems and pass each item to its single-item method. Afterwards they hand everything
 * transferFile collected to the data source in one notifyItemsAdded call. The single-item methods
 * pick a destination name that does not exist yet and call transferFile. transferFile either
 * writes through MetadataWriter under scoped storage, or copies the file, inserts a MediaStore
 * row, reads back its bucket and stores it in the DAO.
 */
package app.evnenix

import datasource.DataSourceContract
import datasource.MediaChangeTracker
import util.SettingsManager
import metadata.MetadataWriter
import fileutil.FileNames
import fileutil.FileOps
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.os.Build
import android.provider.MediaStore
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import dao.MediaDao
import progress.ProgressListener
import listutil.MediaListHelper
import java.io.File
import java.io.IOException
import java.nio.file.Files

class MediaFileMover(
    private val mediaDao: MediaDao,
    private val resolver: ContentResolver,
    private val dataSource: DataSourceContract,
) {

    // BI: collects moved items, handed to the data source after the move loop
    private val pendingItems = mutableListOf<MediaItem>()

    // BI: move a set of items into an existing album, resolving name collisions with counter suffix;
    // returns the items whose copy exists
    fun moveItemsToAlbum(mUpdatedMediaItems: List<MediaItem>, mAlbumItem: AlbumItem, callback: ProgressListener?): List<MediaItem> {
        val copied = mutableListOf<MediaItem>()
        if (mUpdatedMediaItems.isNotEmpty()) {
            // Under scoped storage batch mode stays off, and the input list goes through
            // MediaListHelper.prepare before the loop.
            MediaChangeTracker.setBatchMode(!SettingsManager.isScopedStorage())
            if (SettingsManager.isScopedStorage()) {
                MediaListHelper.prepare(mUpdatedMediaItems)
            }
            val mediaItemCount = mUpdatedMediaItems.size
            callback?.setTotal(mediaItemCount)
            // pendingItems is instance state, so it is reset at the start of every batch call; the
            // single-item methods never clear it.
            pendingItems.clear()
            try {
                for (i in 0 until mediaItemCount) {
                    val mediaItem = mUpdatedMediaItems[i]
                    // An item counts as copied whenever transferFile reports that the destination
                    // file exists, whichever storage path was taken.
                    if (moveItemToAlbum(mediaItem, mAlbumItem)) copied.add(mediaItem)
                    callback?.onItemProcessed(i)
                }
            } catch (e: Exception) {
                // Any exception that escapes transferFile ends the loop. Later items are neither
                // moved nor passed to onItemProcessed.
                e.printStackTrace()
            } finally {
                // Items copied before an item threw are still reported. Under scoped storage transferFile
                // returns before adding to pendingItems, so nothing is reported here.
                if (pendingItems.size > 0) {
                    dataSource.notifyItemsAdded(pendingItems)
                }
                callback?.onFinished()
            }
            if (!SettingsManager.isScopedStorage()) {
                MediaChangeTracker.setBatchMode(false)
            }
        }
        return copied
    }

    // BI: move a single item to an album, appending counter if destination name exists
    fun moveItemToAlbum(item: MediaItem, albumItem: AlbumItem): Boolean {
        // An item without a path is skipped and reported as not copied.
        val fromPath = item.getPath() ?: return false
        val fromFile = File(fromPath)
        var targetAlbumPath = albumItem.path + File.separator + item.getDisplayName()
        var toFile = File(targetAlbumPath)
        if (toFile.exists()) {
            var count = 1
            val fileName = item.getDisplayName()
            do {
                // Collision example: if photo.jpg is taken, photo(1).jpg is tried, then
                // photo(2).jpg, and so on until a free name is found. The counter starts at 1
                // again for every item.
                targetAlbumPath = albumItem.path + File.separator + FileNames.nameWithoutExtension(fileName) + "(" + count + ")." + FileNames.extension(fileName)
                toFile = File(targetAlbumPath)
                count++
            } while (toFile.exists())
        }
        // The result is whatever transferFile returns, so an existing destination file counts as
        // success.
        return transferFile(item, toFile, fromFile, targetAlbumPath)
    }

    // BI: move a set of items into a named folder under the root path
    fun moveItemsToFolder(mUpdatedMediaItems: List<MediaItem>, mAlbumName: String, callback: ProgressListener?) {
        // Follows the same flow as moveItemsToAlbum, but per-item success is not collected and
        // nothing is returned.
        if (mUpdatedMediaItems.isNotEmpty()) {
            MediaChangeTracker.setBatchMode(!SettingsManager.isScopedStorage())
            if (SettingsManager.isScopedStorage()) {
                MediaListHelper.prepare(mUpdatedMediaItems)
            }
            val mediaItemCount = mUpdatedMediaItems.size
            callback?.setTotal(mediaItemCount)
            pendingItems.clear()
            try {
                for (i in 0 until mediaItemCount) {
                    val mediaItem = mUpdatedMediaItems[i]
                    moveItemToFolder(mediaItem, mAlbumName)
                    callback?.onItemProcessed(i)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                if (pendingItems.size > 0) {
                    dataSource.notifyItemsAdded(pendingItems)
                }
                callback?.onFinished()
            }
            if (!SettingsManager.isScopedStorage()) {
                MediaChangeTracker.setBatchMode(false)
            }
        }
    }

    // BI: move a single item to a named folder in the library root, resolving collisions
    fun moveItemToFolder(item: MediaItem, folderName: String) {
        // An item without a path is skipped silently.
        val fromPath = item.getPath() ?: return
        val fromFile = File(fromPath)
        var targetAlbumPath =
            SettingsManager.getRootPath() + File.separator + folderName + File.separator + item.getDisplayName()
        var toFile = File(targetAlbumPath)
        if (toFile.exists()) {
            var count = 1
            val fileName = item.getDisplayName()
            do {
                targetAlbumPath = SettingsManager.getRootPath(
                ) + File.separator + folderName + File.separator + FileNames.nameWithoutExtension(
                    fileName
                ) + "(" + count + ")." + FileNames.extension(fileName)
                toFile = File(targetAlbumPath)
                count++
            } while (toFile.exists())
        }
        // The result of transferFile is ignored here.
        transferFile(item, toFile, fromFile, targetAlbumPath)
    }

    // BI: copies the file to destination, inserts media record, updates DB
    fun transferFile(item: MediaItem, toFile: File, fromFile: File, toPath: String): Boolean {
        try {
            // mediaItem, the object returned by item.copy(), is the one given the destination's
            // parent folder name as its bucket, the destination path and the file name.
            // item.getPath() is still read later as the source.
            val mediaItem = item.copy()
            mediaItem.setBucketName(toFile.parentFile?.name)
            mediaItem.setPath(toPath)
            mediaItem.setDisplayName(toFile.name)
            val contentValues = mediaItem.toContentValues()
            // The id, bucket id, bucket name and title of the source are stripped from the insert
            // values. The new row's id and bucket are read back after the insert instead.
            contentValues.remove(MediaStore.MediaColumns._ID)
            contentValues.remove(MediaStore.MediaColumns.BUCKET_ID)
            contentValues.remove(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
            contentValues.remove(MediaStore.MediaColumns.TITLE)
            // Under scoped storage the contentValues built above are unused. The file goes through
            // MetadataWriter with date taken, display name and title, nothing is added to
            // pendingItems or the DAO, and success is judged only by toFile.exists().
            if (SettingsManager.isScopedStorage()) {
                val saf = ContentValues()
                val docUri =
                    MetadataWriter.createDestination(toFile, isImage = mediaItem is ImageItem)

                if (mediaItem is ImageItem) {
                    saf.put(MediaStore.Images.Media.DATE_TAKEN, mediaItem.getDateTaken())
                    saf.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaItem.getDisplayName())
                    saf.put(MediaStore.MediaColumns.TITLE, mediaItem.getTitle())
                    // If no destination uri was created, the copy is skipped, so the result
                    // depends only on whether something already sits at toFile.
                    docUri?.let{
                        MetadataWriter.copyImage(
                            resolver,
                            item.getPath()!!,
                            it,
                            saf
                        )
                    }
                } else if (mediaItem is VideoItem) {
                    saf.put(MediaStore.Video.Media.DATE_TAKEN, mediaItem.getDateTaken())
                    saf.put(MediaStore.MediaColumns.DISPLAY_NAME, mediaItem.getDisplayName())
                    saf.put(MediaStore.MediaColumns.TITLE, mediaItem.getTitle())
                    docUri?.let {
                        MetadataWriter.copyVideo(
                            resolver,
                            item.getPath()!!,
                            docUri,
                            saf
                        )
                    }
                }
                return toFile.exists()
            }

            // On API 30 and above, Files.copy is tried first. It throws an IOException if toFile
            // already exists or the copy fails, and FileOps.copyFile then runs instead. Below API
            // 30 only FileOps.copyFile is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    // Copy the file; fall back to the stream copy on failure
                    Files.copy(fromFile.toPath(), toFile.toPath())
                }catch(e: IOException){
                    FileOps.copyFile(fromFile, toFile)
                }
            } else {
                FileOps.copyFile(fromFile, toFile)
            }
            // The row is inserted under the source item's base content uri. If the insert returns
            // null, the copied file stays on disk but gets no DAO row and no pendingItems entry.
            val insertUri = resolver.insert(item.getBaseContentUri(), contentValues)
            if (insertUri == null) return toFile.exists()

            if (insertUri != null) {
                // Update local media record
                mediaItem.setId(ContentUris.parseId(insertUri).toInt())
                var cursor: Cursor? = null
                try {
                    // The bucket is read back from the new row because it was stripped from the
                    // insert values. If the uri is null or no row is returned, the copied item
                    // keeps the folder name set above.
                    val uri = mediaItem.getLocalUri()
                    if(uri != null)
                        cursor = resolver.query(
                            uri,
                            arrayOf(
                                MediaStore.MediaColumns.BUCKET_ID,
                                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
                            ),
                            null,
                            null,
                            null
                        )
                    if (cursor != null && cursor.moveToFirst()) {
                        val columnBucketID =
                            cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID)
                        val currentBucketId = cursor.getInt(columnBucketID)
                        val columnBucketDN = cursor.getColumnIndexOrThrow(
                            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
                        )
                        val currentBucketName = cursor.getString(columnBucketDN)
                        mediaItem.setBucketId(currentBucketId)
                        mediaItem.setBucketName(currentBucketName)
                        cursor.close()
                    }
                } catch (e: Exception) {
                    // A failed bucket query is only logged; the item is still collected and
                    // stored.
                    e.printStackTrace()
                } finally {
                    cursor?.close()
                }
            }
            // BI: accumulate for the data source after the move loop
            pendingItems.add(mediaItem)
            // MediaItem types other than image or video are still added to pendingItems but get no
            // DAO row.
            if (mediaItem is ImageItem) {
                mediaDao.insertImage(mediaItem)
            } else if (mediaItem is VideoItem) {
                mediaDao.insertVideo(mediaItem)
            }
        } catch (e: IOException) {
            // Only IOException is caught here; other exceptions reach the batch loop. After the
            // cleanup below, the final existence check decides the result.
            e.printStackTrace()
            // Clean up partial destination file on failure
            if (toFile.exists()) {
                FileOps.deleteFile(toFile)
            }
        }
        // Success means only that the destination file exists, whether or not the MediaStore
        // insert and DAO write took place.
        return toFile.exists()
    }
}
