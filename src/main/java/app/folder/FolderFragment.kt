package app.folder

import android.os.Bundle
import app.media.MediaFragment
import folder.FolderFragmentInjector

/**
 * The folder page: the media of the album in its arguments, or every photo and video.
 */
class FolderFragment : MediaFragment() {
    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as FolderFragmentInjector).injectFolderFragment(this)
        }
    }

    companion object {
        fun newInstance(args: Bundle?): FolderFragment = FolderFragment().apply { arguments = args }
    }
}
