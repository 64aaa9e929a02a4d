package app.album

import android.os.Bundle
import app.media.MediaFragment

/**
 * The container page of an album page's type ("key-album-mode"): the media it groups.
 */
class ContainerFragment : MediaFragment() {
    companion object {
        fun newInstance(args: Bundle?, type: Int): ContainerFragment = ContainerFragment().apply {
            arguments = Bundle(args ?: Bundle()).apply { putInt("key-album-mode", type) }
        }
    }
}
