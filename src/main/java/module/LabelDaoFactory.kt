package module

import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import dao.LabelDao

/** Provides the application graph's labels DAO. */
object LabelDaoFactory {
    @JvmStatic
    fun provide(database: AppMediaDatabase): LabelDao = database.getLabelDao()
}
