package galleryui

import android.content.Context
import storage.StoragePathProvider

/**
 * The gallery's process-wide state, built at start by GalleryStartup: the app context and where
 * the gallery keeps its own files. It stays uninitialized until the media permissions are held.
 */
class GalleryManager private constructor() {
    private var context: Context? = null
    private var storagePathProvider: StoragePathProvider? = null

    fun initialize(context: Context, storagePathProvider: StoragePathProvider) {
        this.context = context.applicationContext
        this.storagePathProvider = storagePathProvider
    }

    companion object {
        private val instance = GalleryManager()

        @JvmStatic
        fun getInstance(): GalleryManager = instance
    }
}
