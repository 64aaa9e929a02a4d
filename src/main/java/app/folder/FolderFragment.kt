package app.folder

import android.os.Bundle
import app.media.MediaFragment

/**
 * The folder page: the media of the album in its arguments, or every photo and video.
 */
class FolderFragment : MediaFragment() {
    companion object {
        fun newInstance(args: Bundle?): FolderFragment = FolderFragment().apply { arguments = args }
    }
}
