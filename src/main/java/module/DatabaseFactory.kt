package module

import android.content.Context
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase

/** Provides the application graph's media database, opened once. */
object DatabaseFactory {
    @JvmStatic
    fun provide(context: Context): AppMediaDatabase = AppMediaDatabase.getDatabase(context)
}
