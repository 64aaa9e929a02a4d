package app.callback

/**
 * Receives the media loaded from a set of albums, with the file operation they were loaded for
 * (0 move/copy, 1 rename).
 */
interface MediaAddCallback {
    fun onMediaAdded(mediaList: List<Any>, fileOp: Int)
}
