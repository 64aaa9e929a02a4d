/*
 * Shows a label's media in a four-column grid and keeps a simple selection: a long press turns on
 * select mode with one position chosen, and a tap ends it. There are two lists. The adapter's
 * shown list, filled by submitItems, drives the cells. items, filled by submitLabels, is what taps
 * index into, so callers keep the two in step. Cells call back through MediaHoldListener, which
 * this fragment answers from its own selected set and selectMode flag.
 */
package app.gallery.label

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.album.GalleryBaseFragment
import app.gallery.holder.MediaViewHolder
import app.gallery.holder.PhotoViewHolder
import app.gallery.holder.VideoViewHolder
import app.gallery.listener.MediaHoldListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import hd.camera.sticker.filter.R

/**
 * A label's page: its title, its count and its media in the gallery's grid cells. A long press
 * starts selecting; a tap hands the position, then the item, to the subclass, and ends selecting.
 */
abstract class BaseLabelFragment : GalleryBaseFragment(), MediaHoldListener {
    /** The media a tap hands on, as submitLabels last gave them. */
    val items = mutableListOf<MediaItem>()
    /**
     * Adapter positions of chosen cells. Only the long-pressed position is ever added here.
     */
    private val selected = mutableSetOf<Int>()
    private var selectMode = false

    lateinit var emptyView: TextView
    private lateinit var countView: TextView
    val adapter = MediaAdapter()

    inner class MediaAdapter : RecyclerView.Adapter<MediaViewHolder>() {
        private val shown = mutableListOf<MediaItem>()

        // A null list clears the grid. The whole adapter is redrawn because the list is replaced
        // outright.
        fun submitItems(list: List<MediaItem>?) {
            shown.clear()
            list?.let { shown.addAll(it) }
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }

        override fun getItemCount() = shown.size
        // Type 1 builds a VideoViewHolder and type 0 a PhotoViewHolder. Both inflate the same
        // item_media_cell layout.
        override fun getItemViewType(position: Int) = if (shown[position] is VideoItem) 1 else 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_media_cell, parent, false)
            val listener = this@BaseLabelFragment
            return if (viewType == 1) VideoViewHolder(view, listener) else PhotoViewHolder(view, listener)
        }
        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) = holder.bind(shown[position])
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_label_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyView = view.findViewById(R.id.label_page_title)
        countView = view.findViewById(R.id.label_page_count)
        view.findViewById<RecyclerView>(R.id.label_page_grid).apply {
            // Four columns, matching getThumbnailSize, which takes a quarter of the screen width.
            layoutManager = GridLayoutManager(view.context, 4)
            adapter = this@BaseLabelFragment.adapter
        }
    }

    fun isSelectMode(): Boolean = selectMode

    /**
     * Does nothing outside select mode. With notify false, the cells keep their marks until their
     * next rebind.
     */
    fun dismissSelection(notify: Boolean) {
        if (!selectMode) return
        selectMode = false
        selected.clear()
        if (notify) adapter.notifyItemRangeChanged(0, adapter.itemCount)
    }

    /**
     * With a selection, the text gives the total and the selected count, e.g. 20 and 1. Otherwise
     * it gives only the total.
     */
    fun updateCounts(total: Int, selectedCount: Int) {
        countView.text = if (selectedCount > 0) getString(R.string.label_selected_count, total, selectedCount)
        else getString(R.string.label_item_count, total)
    }

    fun submitLabels(list: List<MediaItem>) {
        items.clear()
        items.addAll(list)
    }

    open fun onItemClick(clickItem: MediaItem) {}

    open fun onPositionSelected(position: Int) {}

    /**
     * The order matters: the subclass sees the position, then the item, before the selection is
     * cleared and the count reset. A position outside items, for example when the grid shows more
     * than submitLabels gave, is ignored.
     */
    override fun onItemClick(view: View, position: Int) {
        if (position !in items.indices) return
        onPositionSelected(position)
        onItemClick(items[position])
        dismissSelection(true)
        updateCounts(items.size, 0)
    }

    /**
     * A further long press in select mode is ignored. Every cell rebinds so each can pick up
     * isSelectionMode and isSelected.
     */
    override fun onItemLongClick(view: View, position: Int) {
        if (selectMode) return
        selectMode = true
        selected.add(position)
        adapter.notifyItemRangeChanged(0, adapter.itemCount)
        updateCounts(items.size, selected.size)
    }

    override fun getRequestManager(): RequestManager = Glide.with(this)

    override fun onToolbarIconClick(view: View, position: Int) {}

    override fun getPlaceholder(): Drawable = ColorDrawable(0xFF424242.toInt())

    override fun getThumbnailSize(): Int = resources.displayMetrics.widthPixels / 4

    override fun isSelectionMode(): Boolean = selectMode

    override fun getSelectionType(): Int = 0

    override fun isSelected(position: Int): Boolean = position in selected

    override fun getAlbumMode(): Int = 5

    override fun isToolbarIconEnabled(): Boolean = false

    override fun showPlayIcon(): Boolean = false
}
