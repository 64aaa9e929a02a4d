package base

import androidx.appcompat.app.AppCompatActivity

/**
 * Host of the gallery's pick screens: its fragment calls onSelectFinished when the user confirms a
 * selection, and reads the album index the screen opened on.
 */
open class BaseGalleryActivity : AppCompatActivity() {
    var currentIndex = 0
        private set

    open fun onSelectFinished() {
    }

    open fun applyIndex(index: Int) {
        currentIndex = index
    }

    /** Runs once the content is in place. */
    open fun afterCreate() {
    }
}
