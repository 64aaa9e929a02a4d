/*
 * Streams one file into another after creating the target's folders, and deletes files, counting
 * an absent file as already deleted.
 */
package fileutil

import java.io.File
import java.io.IOException

object FileOps {
    /** Stream copy that creates the target's folders. */
    @Throws(IOException::class)
    fun copyFile(from: File, to: File) {
        to.parentFile?.mkdirs()
        from.inputStream().use { input -> to.outputStream().use { input.copyTo(it) } }
    }

    fun deleteFile(file: File): Boolean = !file.exists() || file.delete()
}
