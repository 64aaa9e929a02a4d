package settings

import android.content.Context

/** The album index the gallery shows now, and the copy a detail screen keeps across recreation. */
class GallerySettings private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("gallery_settings", Context.MODE_PRIVATE)

    fun currentIndex(): Int = prefs.getInt(KEY_CURRENT, 0)

    fun setCurrentIndex(index: Int) {
        prefs.edit().putInt(KEY_CURRENT, index).apply()
    }

    fun saveIndex(index: Int) {
        prefs.edit().putInt(KEY_SAVED, index).apply()
    }

    fun savedIndex(): Int = prefs.getInt(KEY_SAVED, 0)

    companion object {
        private const val KEY_CURRENT = "current_index"
        private const val KEY_SAVED = "saved_index"

        fun getInstance(context: Context) = GallerySettings(context.applicationContext)
    }
}
