/*
 * Runs three batch jobs over media items: permanent deletion, metadata sync and relinking. In
 * each, a regular image or video is kept consistent with its featured entry, which is found by the
 * same id through the DAO's find methods. Each item first gets its resolver-level operation
 * (item.delete, MediaUpdater.syncItem or MediaUpdater.relinkItem), and only when that succeeds are
 * the database rows changed. An optional ProgressListener receives setTotal, then one
 * onItemProcessed per item, then onFinished. Each method returns only the items whose operation
 * succeeded.
 */
package app.evnenix

import datasource.MediaChangeTracker
import util.SettingsManager
import android.content.ContentResolver
import android.util.Log
import fenvaro.gallery.data.structure.bean.FeaturedImageItem
import fenvaro.gallery.data.structure.bean.FeaturedVideoItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import dao.MediaDao
import mediaupdate.MediaUpdater
import progress.ProgressListener
import java.util.ConcurrentModificationException

class MediaBatchProcessor(
    private val mediaDao: MediaDao,
    private val resolver: ContentResolver,
) {
    companion object

    // BI: permanently delete media items and their featured entries
    fun deleteMediaForever(
        deletingMediaItems: List<MediaItem>,
        callback: ProgressListener?,contentResolver: ContentResolver,
    ): List<MediaItem> {
        // BI: success-only list
        val deletedItems: MutableList<MediaItem> = mutableListOf()
        if (callback != null) {
            callback.setTotal(deletingMediaItems.size)
        }
        try {
            var i = 0
            val iterator = deletingMediaItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                // BI: look up the featured entry linked to this item
                var removedItem: MediaItem? = null
                if (item is ImageItem) {
                    // The featured entry is fetched before the item is deleted. An item that is
                    // neither an ImageItem nor a VideoItem gets no featured lookup and no database
                    // deletion, although it can still be returned.
                    removedItem = mediaDao.findFeaturedImageById(item.getId())
                } else if(item is VideoItem){
                    removedItem = mediaDao.findFeaturedVideoById(item.getId())
                }
                // item.delete uses the contentResolver argument, not the class's resolver. When it
                // returns false, no rows are removed and the item is left out of the result, but
                // progress still advances.
                val isSuccess = item.delete(contentResolver)
                if (isSuccess) {
                    // BI: remove from database — use entity-specific DAO by type
                    if (item is ImageItem) {
                        mediaDao.deleteImage(item)
                    } else if (item is VideoItem) {
                        mediaDao.deleteVideo(item)
                    }
                    if (removedItem != null) {
                        if (removedItem is FeaturedImageItem) {
                            mediaDao.deleteFeaturedImage(removedItem)
                        } else if (removedItem is FeaturedVideoItem) {
                            mediaDao.deleteFeaturedVideo(removedItem)
                        }
                    }
                    // BI: success-only — failed items are not added
                    deletedItems.add(item)
                }
                // i is incremented before it is reported, so this method reports 1..n (1, 2, 3 for
                // three items), while syncFeatured and relinkFeatured report 0, 1, 2.
                i++
                if (callback != null) {
                    callback.onItemProcessed(i)
                }
            }
        } catch (e: ConcurrentModificationException) {
            // Only ConcurrentModificationException is caught. It ends the loop early, but items
            // deleted so far are still returned and onFinished still runs. Any other exception
            // propagates and skips onFinished.
            Log.e("DeleteProcessor", "deleteMediaForever: $e")
        }
        if (callback != null) {
            callback.onFinished()
        }
        return deletedItems
    }

    // BI: update the originals of the given items and copy the updated fields to their featured entries
    fun syncFeatured(mUpdatedMediaItems: List<MediaItem>, callback: ProgressListener?): List<MediaItem> {
        val result: MutableList<MediaItem> = mutableListOf()
        callback?.setTotal(mUpdatedMediaItems.size)
        // Batch mode is turned on here regardless of storage mode, unlike relinkFeatured, and is
        // turned off only after onFinished.
        MediaChangeTracker.setBatchMode(true)

        val count = mUpdatedMediaItems.size
        var i = 0

        while (i < count) {
            val item = mUpdatedMediaItems[i]
            // Both start as the input item. A featured input keeps itself as featured and resolves
            // its original, while a regular input keeps itself as original and resolves its
            // featured entry.
            var featured: MediaItem? = item
            var original: MediaItem? = item

            if (item is FeaturedImageItem) {
                // BI: item is a featured entry — resolve its original by id
                original = mediaDao.findImageById(item.getId())
            } else if (item is FeaturedVideoItem) {
                original = mediaDao.findVideoById(item.getId())
            } else {
                // BI: item is a regular media entity — resolve featured via type-based lookup
                featured = if (item is ImageItem) {
                    mediaDao.findFeaturedImageById(item.getId())
                } else if (item is VideoItem) {
                    mediaDao.findFeaturedVideoById(item.getId())
                } else {
                    // An input of any other type has no featured entry, but it is still synced as
                    // its own original.
                    null
                }
            }

            // syncItem runs only when an original was found, so a featured input whose regular row
            // is missing is skipped. The result holds the originals, not the inputs: a featured
            // input contributes its resolved regular item.
            if (original != null && MediaUpdater.syncItem(original, resolver, mediaDao)) {
                // BI: featured sync — copy the updated fields from the original
                result.add(original)
                if (featured != null) {
                    // Only size, width, height and date modified are copied. When the input itself
                    // was featured, that input object is changed in place before being written.
                    featured.setSize(original.getSize())
                    featured.setWidth(original.getWidth())
                    featured.setHeight(original.getHeight())
                    featured.setDateModified(original.getDateModified())
                    if (featured is FeaturedImageItem) {
                        mediaDao.updateFeaturedImage(featured)
                    } else if (featured is FeaturedVideoItem) {
                        mediaDao.updateFeaturedVideo(featured)
                    }
                }
            }

            // The index is reported before it is incremented, so progress runs from 0 to count-1.
            callback?.onItemProcessed(i)
            i++
        }

        callback?.onFinished()
        MediaChangeTracker.setBatchMode(false)

        return result
    }

    // BI: update the given items and keep their featured entries in step
    fun relinkFeatured(mUpdatedMediaItems: List<MediaItem>, callback: ProgressListener?): List<MediaItem> {
        val result: MutableList<MediaItem> = mutableListOf()
        if (callback != null) {
            callback.setTotal(mUpdatedMediaItems.size)
        }
        // Batch mode is enabled only when scoped storage is off, and the end of the method turns
        // it off under the same condition.
        MediaChangeTracker.setBatchMode(!SettingsManager.isScopedStorage())

        var i = 0
        val iterator = mUpdatedMediaItems.iterator()
        while (iterator.hasNext()) {
            val currentItem = iterator.next()
            var originalItem: MediaItem? = null
            if(currentItem is ImageItem){
                // originalItem receives the featured entry stored under the item's id before
                // relinkItem runs, so that its id can be compared with the item's id after
                // relinking.
                originalItem = mediaDao.findFeaturedImageById(currentItem.getId())
            } else if(currentItem is VideoItem){
                originalItem = mediaDao.findFeaturedVideoById(currentItem.getId())
            }
            val completed =
                MediaUpdater.relinkItem(currentItem, resolver, mediaDao)
            if (completed) {
                result.add(currentItem)
                if (originalItem != null) {
                    // BI: id changed — recreate the featured entry for the new item
                    if (originalItem.getId() != currentItem.getId()) {
                        if (originalItem is FeaturedImageItem) {
                            val path = originalItem.featuredPath
                            // The cast assumes currentItem is an ImageItem; if it is not, a
                            // ClassCastException is thrown.
                            val newFeatured = FeaturedImageItem(currentItem as ImageItem)
                            newFeatured.featuredPath = path
                            mediaDao.deleteFeaturedImage(originalItem)
                            mediaDao.insertFeaturedImage(newFeatured)
                        } else if (originalItem is FeaturedVideoItem) {
                            val path = originalItem.featuredPath
                            val vFeatured = FeaturedVideoItem(currentItem as VideoItem)
                            vFeatured.featuredPath = path
                            mediaDao.deleteFeaturedVideo(originalItem)
                            mediaDao.insertFeaturedVideo(vFeatured)
                        }
                    } else {
                        // BI: same id — copy the updated fields to the featured entry
                        originalItem.setSize(currentItem.getSize())
                        originalItem.setWidth(currentItem.getWidth())
                        originalItem.setHeight(currentItem.getHeight())
                        originalItem.setDateModified(currentItem.getDateModified())
                        if (originalItem is FeaturedImageItem) {
                            mediaDao.updateFeaturedImage(originalItem)
                        } else if (originalItem is FeaturedVideoItem) {
                            mediaDao.updateFeaturedVideo(originalItem)
                        }
                    }
                }
            }
            if (callback != null) {
                // Progress is 0-based here, matching syncFeatured.
                callback.onItemProcessed(i)
            }
            i++
        }

        if (callback != null) {
            callback.onFinished()
        }
        if(!SettingsManager.isScopedStorage()) {
            MediaChangeTracker.setBatchMode(false)
        }

        return result
    }
}
