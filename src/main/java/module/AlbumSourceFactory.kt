package module

import android.content.Context
import dao.MediaDao
import repository.AlbumSource

/** Provides the application graph's album source. */
object AlbumSourceFactory {
    @JvmStatic
    fun provide(context: Context, mediaDao: MediaDao): AlbumSource = AlbumSource(context, mediaDao)
}
