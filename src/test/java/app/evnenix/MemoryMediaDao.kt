/*
 * Keeps media rows in four hash maps keyed by item id: one each for images, videos, featured
 * images and featured videos. Tests can seed and inspect rows without a database. Finds return the
 * stored object itself, inserts replace any row with the same id, and updates are inserts, so
 * updating an absent id adds it.
 */
package app.evnenix

import dao.MediaDao
import fenvaro.gallery.data.structure.bean.FeaturedImageItem
import fenvaro.gallery.data.structure.bean.FeaturedVideoItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.VideoItem

/** The media database's rows (its Room implementation belongs to the media database). */
class MemoryMediaDao : MediaDao {
    val images = HashMap<Int, ImageItem>(); val videos = HashMap<Int, VideoItem>()
    val featuredImages = HashMap<Int, FeaturedImageItem>(); val featuredVideos = HashMap<Int, FeaturedVideoItem>()
    override fun findImageById(id: Int) = images[id]
    override fun findVideoById(id: Int) = videos[id]
    override fun findFeaturedImageById(id: Int) = featuredImages[id]
    override fun findFeaturedVideoById(id: Int) = featuredVideos[id]
    override fun insertImage(item: ImageItem) { images[item.id] = item }
    override fun insertVideo(item: VideoItem) { videos[item.id] = item }
    override fun insertFeaturedImage(item: FeaturedImageItem) { featuredImages[item.id] = item }
    override fun insertFeaturedVideo(item: FeaturedVideoItem) { featuredVideos[item.id] = item }
    /**
     * Deletes match by id alone, so any object with the same id removes the row.
     */
    override fun deleteImage(item: ImageItem) { images.remove(item.id) }
    override fun deleteVideo(item: VideoItem) { videos.remove(item.id) }
    override fun deleteFeaturedImage(item: FeaturedImageItem) { featuredImages.remove(item.id) }
    override fun deleteFeaturedVideo(item: FeaturedVideoItem) { featuredVideos.remove(item.id) }
    override fun updateFeaturedImage(item: FeaturedImageItem) = insertFeaturedImage(item)
    override fun updateFeaturedVideo(item: FeaturedVideoItem) = insertFeaturedVideo(item)
    /**
     * Batch updates insert the items in list order, so a later duplicate id overwrites an earlier
     * one.
     */
    override fun updateImages(items: List<ImageItem>) = items.forEach(::insertImage)
    override fun updateVideos(items: List<VideoItem>) = items.forEach(::insertVideo)
    override fun updateFeaturedImages(items: List<FeaturedImageItem>) = items.forEach(::insertFeaturedImage)
    override fun updateFeaturedVideos(items: List<FeaturedVideoItem>) = items.forEach(::insertFeaturedVideo)
}

