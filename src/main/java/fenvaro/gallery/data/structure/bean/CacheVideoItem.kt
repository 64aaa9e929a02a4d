package fenvaro.gallery.data.structure.bean

import androidx.room.Entity
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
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
     * Gives the same file Uri as getFileUri. The context argument is not used.
     */
    override fun getContentUri(context: Context?): Uri? {
        return filePath?.let {
            Uri.fromFile(File(it))
        }
    }
}
