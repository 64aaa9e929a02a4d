package app.album.adapter

import android.view.View
import fenvaro.gallery.data.structure.bean.AlbumItem

/**
 * What the album grid asks of its page: selection state and where clicks go.
 */
interface AlbumAdapterListener {
    fun isItemSelected(item: AlbumItem): Boolean

    fun isSelectMode(): Boolean

    fun onItemClick(view: View, position: Int) {}

    fun onItemLongClick(position: Int)

    /** The "new album" cell. */
    fun onAddClick()
}
