package app.config

import android.content.Context
import android.content.SharedPreferences

/**
 * The gallery's stored choices: album sort (written by the sort settings), pinned albums, and
 * whether the image caches are to be cleared at the next start.
 */
class AppConfig private constructor(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("gallery_config", Context.MODE_PRIVATE)

    fun getAlbumSortType(defaultType: Int): Int = prefs.getInt("album_sort_type", defaultType)

    fun getAlbumSortOrder(defaultOrder: Int): Int = prefs.getInt("album_sort_order", defaultOrder)

    fun getPinnedAlbums(): Set<String> = prefs.getStringSet("pinned_albums", emptySet())!!

    fun setPinnedAlbums(paths: Set<String>) {
        prefs.edit().putStringSet("pinned_albums", paths).apply()
    }

    fun isClearImageCacheNeeded(): Boolean = prefs.getBoolean("clear_image_cache", false)

    fun setClearImageCacheNeeded(needed: Boolean) {
        prefs.edit().putBoolean("clear_image_cache", needed).apply()
    }

    companion object {
        @Volatile
        private var instance: AppConfig? = null

        fun getInstance(context: Context): AppConfig = instance ?: synchronized(this) {
            instance ?: AppConfig(context.applicationContext).also { instance = it }
        }
    }
}
