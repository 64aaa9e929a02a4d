package repository

import dao.Label
import dao.LabelDao
import fenvaro.gallery.data.structure.bean.MediaItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Labels as the media database keeps them: a label row and the photos and videos carrying its name.
 */
class LabelSource(private val labelDao: LabelDao) {
    fun label(id: Int): Flow<Label?> = labelDao.observeLabel(id)

    /** The label's photos and videos, newest first; emits again when either table changes. */
    fun media(name: String): Flow<List<MediaItem>> =
        combine(labelDao.observeImages(name), labelDao.observeVideos(name)) { images, videos ->
            (images + videos).sortedByDescending { it.dateModified }
        }
}
