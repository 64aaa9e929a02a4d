package storage

/**
 * Where the gallery keeps its own files.
 */
fun interface StoragePathProvider {
    fun storagePath(): String
}
