package listutil

import fenvaro.gallery.data.structure.bean.MediaItem
import java.io.File

object MediaListHelper {
    /**
     * Gives each item the display name its file has, where MediaStore left it out: copies under
     * scoped storage are named after it.
     */
    fun prepare(items: List<MediaItem>) {
        for (item in items) {
            if (item.getDisplayName().isNullOrEmpty()) {
                item.getPath()?.let { item.setDisplayName(File(it).name) }
            }
        }
    }
}
