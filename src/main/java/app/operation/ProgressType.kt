package app.operation

import app.R

/**
 * The album operations that show progress, with their titles.
 */
enum class ProgressType(val titleRes: Int) {
    RENAME(R.string.album_progress_rename),
    TRANSFER(R.string.album_progress_transfer);

    companion object {
        /** Title of the album page. */
        val albumTitle: Int = R.string.album_title
    }
}
