package fileutil

/**
 * File name parts: "a.b.jpg" is "a.b" and "jpg"; a name without a dot has an empty extension.
 */
object FileNames {
    fun nameWithoutExtension(name: String): String = name.substringBeforeLast('.')

    fun extension(name: String): String = if (name.contains('.')) name.substringAfterLast('.') else ""
}
