/*
 * Builds the gallery manager singleton when the app starts, using the androidx.startup Initializer
 * contract. A coroutine on AppCoroutineScope clears Glide's image caches once whenever the app
 * config asks for it. create does not wait for that coroutine before it returns the manager. The
 * manager is initialized with a cache-directory provider only when media permissions are already
 * granted.
 */
package fenvaro.gallery.ui.base.startup

import android.content.Context
import com.bumptech.glide.Glide
import app.config.AppConfig
import galleryui.GalleryManager
import androidx.startup.Initializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import app.ui.util.PermissionHelper
import scope.AppCoroutineScope
import util.SettingsManager
import storage.StoragePathProvider

class GalleryStartup : Initializer<GalleryManager> {
    override fun create(context: Context): GalleryManager {
        // The async result is never awaited. The flag is reset only after both caches are cleared,
        // so an exception on the way leaves it set for the next start.
        AppCoroutineScope.async {
            AppConfig.getInstance(context).apply {
                if (isClearImageCacheNeeded()) {
                    val glide = Glide.get(context)
                    // Memory cache must be cleared on the main thread, disk cache off it
                    withContext(Dispatchers.Main) {
                        glide.clearMemory()
                    }
                    glide.clearDiskCache()
                    setClearImageCacheNeeded(false)
                }
            }
        }

        // Without media permissions, the manager instance is still returned, but initialize is not
        // called here.
        return GalleryManager.getInstance().also {
            if (PermissionHelper.hasMediaPermissions(context)) {
                it.initialize(context, createCacheDirProvider(context))
            }
        }
    }

    override fun dependencies(): MutableList<Class<out Initializer<*>>> {
        // An empty list means androidx.startup needs no other initializer to run before this one.
        return mutableListOf()
    }

    fun createCacheDirProvider(context: Context): StoragePathProvider {
        val packageName = context.packageName
        return CacheDirProvider(context, packageName)
    }

    private class CacheDirProvider(
        private val context: Context,
        private val packageName: String
    ) : StoragePathProvider {
        // Falls back to a hidden relative folder name when external storage is off or unavailable
        override fun storagePath(): String {
            // The setting is read on every call, so a change takes effect the next time the path
            // is asked for.
            return if (SettingsManager.isExternalStorageEnabled()) {
                context.getExternalFilesDir(null)?.absolutePath ?: ".${packageName}.CGallery"
            } else {
                ".${packageName}.CGallery"
            }
        }
    }
}
