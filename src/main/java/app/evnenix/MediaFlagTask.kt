/*
 * Sets or clears the favorite flag on a batch of media items as a MediaBatchTask, collecting
 * changes per item and writing them in bulk at the end. processItem pairs each item with its
 * counterpart. A featured input resolves its regular row from the DAO, while a regular input is
 * copied and its featured row is looked up. Items already in the requested state are skipped.
 * onFinish, which the base run calls after the loop, issues one DAO update per non-empty type list
 * and one notifyItemsUpdated call.
 */
package app.evnenix

import datasource.DataSourceContract
import fenvaro.gallery.data.structure.bean.FeaturedImageItem
import fenvaro.gallery.data.structure.bean.FeaturedVideoItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import dao.MediaDao
import progress.ProgressListener

class MediaFlagTask(
    private val mediaDao: MediaDao,
    mUpdatedMediaItems: List<MediaItem>,
    private val favorite: Boolean, private val dataSource: DataSourceContract,
    callback: ProgressListener?,
) : MediaBatchTask(mUpdatedMediaItems, callback) {
    /**
     * These lists are filled only by processItem and read only by onFinish; nothing clears them.
     */
    val changedItems = mutableListOf<MediaItem>()
    val changedImages = mutableListOf<ImageItem>()
    val changedVideos = mutableListOf<VideoItem>()
    val changedFeaturedImages = mutableListOf<FeaturedImageItem>()
    val changedFeaturedVideos = mutableListOf<FeaturedVideoItem>()

    override fun processItem(mediaItem: MediaItem) {
        // savedItem ends up as the featured entry, which is the input itself when the input is
        // featured. updatedItem ends up as the regular entry.
        var savedItem: MediaItem? = mediaItem
        val updatedItem: MediaItem?
        if (mediaItem is FeaturedImageItem) {
            updatedItem = mediaDao.findImageById(mediaItem.getId())
        } else if (mediaItem is FeaturedVideoItem) {
            updatedItem = mediaDao.findVideoById(mediaItem.getId())
        } else {
            savedItem = if (mediaItem is ImageItem) {
                mediaDao.findFeaturedImageById(mediaItem.getId())
            } else if (mediaItem is VideoItem) {
                mediaDao.findFeaturedVideoById(mediaItem.getId())
            } else{
                null
            }
            updatedItem = mediaItem.copy()
        }
        // A featured input whose regular row is missing is skipped entirely, so its own flag is
        // not changed either.
        if (updatedItem != null) {
            // BI: apply favorite and sync to both featured and original entities
            if (favorite && !updatedItem.isFavorite()) {
                updatedItem.setFavorite(true)
                savedItem?.setFavorite(true)
            } else if (!favorite && updatedItem.isFavorite()) {
                updatedItem.setFavorite(false)
                savedItem?.setFavorite(false)
            } else {
                // The item is already in the requested state, for example favorite=true on an item
                // that is already a favorite, so nothing is collected for it.
                return
            }
            changedItems.add(updatedItem)
            // A featured entry is collected only when its type matches, so a regular item with no
            // featured row updates only its regular list.
            if (updatedItem is ImageItem) {
                changedImages.add(updatedItem)
                if (savedItem is FeaturedImageItem) {
                    changedFeaturedImages.add(savedItem)
                }
            } else if (updatedItem is VideoItem) {
                changedVideos.add(updatedItem)
                if (savedItem is FeaturedVideoItem) {
                    changedFeaturedVideos.add(savedItem)
                }
            }
        }
    }

    /**
     * Also runs after a failed item, so changes collected so far are still written.
     */
    override fun onFinish() {
        // changedItems holds regular entries only, so listeners are notified about the regular
        // rows even when the inputs were featured entries.
        super.onFinish()
        // BI: batch update flagged entries by type
        if (changedImages.isNotEmpty()) {
            mediaDao.updateImages(changedImages)
        }
        if (changedVideos.isNotEmpty()) {
            mediaDao.updateVideos(changedVideos)
        }
        if (changedFeaturedImages.isNotEmpty()) {
            mediaDao.updateFeaturedImages(changedFeaturedImages)
        }
        if (changedFeaturedVideos.isNotEmpty()) {
            mediaDao.updateFeaturedVideos(changedFeaturedVideos)
        }
        if (changedItems.size > 0) {
            dataSource.notifyItemsUpdated(changedItems)
        }
    }
}
