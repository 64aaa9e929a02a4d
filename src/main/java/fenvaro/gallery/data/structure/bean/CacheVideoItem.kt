package fenvaro.gallery.data.structure.bean

import androidx.room.Entity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

@Entity(tableName = "CacheVideoItem")
class CacheVideoItem(mId: Int) : VideoItem(mId) {
    /**
     * Returns true if the file is already gone, and false when filePath is null.
     */
    override fun deleteFile(resolver: ContentResolver): Boolean {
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

    /**
     * Gives a FileProvider Uri of the file, as CacheImageItem does; needs a non-null context
     * whenever a path is set.
     */
    override fun getContentUri(context: Context?): Uri? {
        return filePath?.let {
            FileProvider.getUriForFile(context!!, context.packageName + ".fileprovider", File(it))
        }
    }
}
