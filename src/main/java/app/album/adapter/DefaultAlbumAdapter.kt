/*
 * Binds the album grid. Each album in the base class's list gets an item_album cell, and one extra
 * position at the end shows item_album_add. Clicks reach the AlbumAdapterListener by position, and
 * the add cell calls onAddClick. Selection marks are read from the listener at bind time, so the
 * base class's refreshSelection repaints them.
 */
package app.album.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import com.bumptech.glide.Glide
import fenvaro.gallery.data.structure.bean.AlbumItem

/**
 * Album cells (cover, name, count, selection mark) followed by one "new album" cell.
 */
class DefaultAlbumAdapter(
    private val inflater: LayoutInflater,
    private val listener: AlbumAdapterListener
) : AlbumAdapter() {

    private class AlbumHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.album_cover)
        val name: TextView = view.findViewById(R.id.album_name)
        val count: TextView = view.findViewById(R.id.album_count)
        val check: View = view.findViewById(R.id.album_check)
    }

    /**
     * One more than the albums, for the add cell. With no albums the grid shows only that cell, at
     * position 0.
     */
    override fun getItemCount(): Int = albums.size + 1

    override fun getItemViewType(position: Int): Int = if (position < albums.size) 0 else VIEW_TYPE_ADD

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == VIEW_TYPE_ADD) {
            val view = inflater.inflate(R.layout.item_album_add, parent, false)
            view.setOnClickListener { listener.onAddClick() }
            return object : RecyclerView.ViewHolder(view) {}
        }
        val holder = AlbumHolder(inflater.inflate(R.layout.item_album, parent, false))
        // bindingAdapterPosition is read when the click happens, so the position stays current
        // after items move. It can be RecyclerView.NO_POSITION (-1) while the holder is being
        // removed.
        holder.itemView.setOnClickListener { listener.onItemClick(it, holder.bindingAdapterPosition) }
        holder.itemView.setOnLongClickListener {
            listener.onItemLongClick(holder.bindingAdapterPosition)
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is AlbumHolder) return
        val album = albums[position]
        holder.name.text = album.displayName
        // The count shown is images plus videos, and both counters must be non-null here.
        holder.count.text = (album.imageCount!!.get() + album.videoCount!!.get()).toString()
        holder.check.visibility =
            if (listener.isSelectMode() && listener.isItemSelected(album)) View.VISIBLE else View.GONE
        Glide.with(holder.cover).load(album.cover?.loadSource()).centerCrop().into(holder.cover)
    }

    companion object {
        const val VIEW_TYPE_ADD = 2
    }
}
