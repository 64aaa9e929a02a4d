/*
 * Treats a cached image as a plain file: deletion goes straight to the file system, and Uris are
 * built from filePath as a file Uri or a FileProvider Uri under the package's .fileprovider
 * authority.
 */
package fenvaro.gallery.data.structure.bean

import androidx.room.Entity
import androidx.core.content.FileProvider
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

@Entity(tableName = "CacheImageItem")
class CacheImageItem(mId: Int) : ImageItem(mId) {
    override fun deleteFile(resolver: ContentResolver): Boolean {
        // A file already gone counts as deleted; only a null filePath yields false.
        return filePath?.let { path ->
            File(path).let { f ->
                if (f.exists()) f.delete() else true
            }
        } ?: false
    }

    override fun getFileUri(): Uri? {
        return filePath?.let {
            Uri.fromFile(File(it))
        }
    }

    override fun getContentUri(context: Context?): Uri? {
        return filePath?.let {
            File(it).let { f ->
                FileProvider.getUriForFile(
                    context!!, context.packageName + ".fileprovider", f
                )
            }
        }
    }
}
