package app.album.adapter

import androidx.recyclerview.widget.RecyclerView
import fenvaro.gallery.data.structure.bean.AlbumItem

/**
 * The album grid's adapter: albums, then cells of other view types. View type 1 takes a whole row.
 */
abstract class AlbumAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    protected val albums = mutableListOf<AlbumItem>()

    /** Null for a position that holds no album (such as the "new album" cell). */
    fun getItem(position: Int): AlbumItem? = albums.getOrNull(position)

    @Suppress("NotifyDataSetChanged")
    fun setAlbums(items: List<AlbumItem>) {
        albums.clear()
        albums.addAll(items)
        notifyDataSetChanged()
    }

    /** Rebinds every cell after the selection changed. */
    fun refreshSelection() {
        notifyItemRangeChanged(0, itemCount)
    }
}
