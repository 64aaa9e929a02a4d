package metadata

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.IOException

/**
 * Copies media under scoped storage: MediaStore creates the file from the row's display name and
 * relative path, and the bytes are written through the row's Uri.
 */
object MetadataWriter {
    /**
     * The destination as a file Uri, or null when MediaStore would not place this kind of media
     * there (images: DCIM, Pictures; videos also Movies).
     */
    fun createDestination(file: File, isImage: Boolean): Uri? {
        val relative = relativeDir(file) ?: return null
        val top = relative.substringBefore('/')
        val allowed = if (isImage) listOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES)
        else listOf(Environment.DIRECTORY_DCIM, Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_PICTURES)
        return if (top in allowed) Uri.fromFile(file) else null
    }

    fun copyImage(resolver: ContentResolver, sourcePath: String, destination: Uri, values: ContentValues): Uri? =
        copy(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sourcePath, destination, values)

    fun copyVideo(resolver: ContentResolver, sourcePath: String, destination: Uri, values: ContentValues): Uri? =
        copy(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sourcePath, destination, values)

    private fun relativeDir(file: File): String? {
        val parent = file.parentFile ?: return null
        val relative = parent.relativeToOrNull(Environment.getExternalStorageDirectory())?.invariantSeparatorsPath
        return if (relative.isNullOrEmpty() || relative.startsWith("..")) null else relative
    }

    /** The row stays pending while its bytes are written; a failed write removes it again. */
    private fun copy(resolver: ContentResolver, collection: Uri, sourcePath: String, destination: Uri, values: ContentValues): Uri? {
        val file = File(destination.path ?: return null)
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativeDir(file) + "/")
        values.put(MediaStore.MediaColumns.IS_PENDING, 1)
        val uri = resolver.insert(collection, values) ?: return null
        return try {
            resolver.openOutputStream(uri)?.use { out -> File(sourcePath).inputStream().use { it.copyTo(out) } }
                ?: throw IOException("No output for $uri")
            resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
            uri
        } catch (e: IOException) {
            resolver.delete(uri, null, null)
            null
        }
    }
}
