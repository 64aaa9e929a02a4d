package module

import android.content.Context
import dao.MediaDao
import repository.MediaSource

/** Provides the application graph's media source. */
object MediaSourceFactory {
    @JvmStatic
    fun provide(context: Context, mediaDao: MediaDao): MediaSource = MediaSource(context, mediaDao)
}
