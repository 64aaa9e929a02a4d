/*
 * Builds the media repository from sources and a dispatcher that the caller supplies.
 */
package module

import kotlinx.coroutines.CoroutineDispatcher
import repository.AlbumSource
import repository.LabelSource
import repository.MediaRepository
import repository.MediaSource

/** Provides the application graph's media repository. */
object MediaRepositoryFactory {
    /**
     * Each call makes a new repository, and labels() runs its database reads on the dispatcher
     * passed here.
     */
    @JvmStatic
    fun provide(mediaSource: MediaSource, albumSource: AlbumSource, labelSource: LabelSource, dispatcher: CoroutineDispatcher): MediaRepository =
        MediaRepository(mediaSource, albumSource, labelSource, dispatcher)
}
