package repository

import dao.Label
import fenvaro.gallery.data.structure.bean.MediaItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

/**
 * The gallery's media as the screens read it, from the media store and the media database; the
 * database is read on [dispatcher].
 */
class MediaRepository(
    val mediaSource: MediaSource,
    val albumSource: AlbumSource,
    private val labelSource: LabelSource,
    private val dispatcher: CoroutineDispatcher
) {
    /** The label [id] with its media, or null while no such label exists. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun labels(id: Int): Flow<Pair<Label, List<MediaItem>>?> =
        labelSource.label(id).flatMapLatest { label ->
            if (label == null) flowOf(null) else labelSource.media(label.name).map { label to it }
        }.flowOn(dispatcher)
}
