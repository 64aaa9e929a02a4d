package module

import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import dao.MediaDao

/** Provides the application graph's media rows DAO. */
object MediaDaoFactory {
    @JvmStatic
    fun provide(database: AppMediaDatabase): MediaDao = database.getMediaDao()
}
