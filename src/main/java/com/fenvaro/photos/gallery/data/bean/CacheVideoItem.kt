/*
 * The video form of the cached-file item: a file-path delete, a file URI, and a FileProvider share
 * URI using the package-name authority.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import util.Logger

class CacheVideoItem(mId: Int) : VideoItem(mId) {
    override fun delete(resolver: ContentResolver): Boolean {
        // A null path returns false; a missing file returns true; false is returned only when the
        // file exists and cannot be deleted.
        path?.let {
            val file = File(it)
            if (file.exists() && !file.delete()) {
                Logger.log("ImageItem", "File.delete failed : $path")
                return false
            }
        } ?: return false
        return true
    }

    override fun getUri(): Uri? {
        return path?.let { Uri.fromFile(File(it)) }
    }

    override fun getShareUri(context: Context?): Uri? {
        return path?.let { FileProvider.getUriForFile(context!!, "${context.packageName}.fileprovider", File(it)) }
    }
}
