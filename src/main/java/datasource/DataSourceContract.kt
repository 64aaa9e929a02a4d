package datasource

import fenvaro.gallery.data.structure.bean.MediaItem

/**
 * Told by the batch jobs which media they added or changed, so the lists shown can follow.
 */
interface DataSourceContract {
    fun notifyItemsAdded(items: List<MediaItem>)

    fun notifyItemsUpdated(items: List<MediaItem>)
}
