package util

object PathUtils {
    /** The last segment of a path, e.g. "a.jpg" for "/sdcard/DCIM/a.jpg"; null for null. */
    @JvmStatic
    fun getFileName(path: String?): String? = path?.substringAfterLast('/')
}
