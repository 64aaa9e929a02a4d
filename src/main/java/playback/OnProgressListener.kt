package playback

/** Playback progress of a video, both in milliseconds. */
fun interface OnProgressListener {
    fun onProgress(position: Int, duration: Int)
}
