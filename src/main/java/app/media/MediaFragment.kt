/*
 * Loads media from MediaStore off the main thread and shows them in a four-column grid of gallery
 * cells, answering the cells' MediaHoldListener callbacks. onViewCreated reads the album from the
 * arguments. loadMedia then queries images and videos and filters them by the album's folder, and
 * the result replaces items on the main thread before the adapter redraws. Selection is a set of
 * adapter positions kept beside items, and getSelectedItems maps it back in position order.
 */
package app.media

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.album.GalleryBaseFragment
import app.gallery.holder.MediaViewHolder
import app.gallery.holder.PhotoViewHolder
import app.gallery.holder.VideoViewHolder
import app.gallery.listener.MediaHoldListener
import media.MediaFragmentInjector
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The media of one album (argument "key-album-item"), newest first, in the gallery's grid cells;
 * without an album, every photo and video. A long press starts selecting.
 */
open class MediaFragment : GalleryBaseFragment(), MediaHoldListener {
    private val items = mutableListOf<MediaItem>()
    private val selected = mutableSetOf<Int>()
    private var selectionMode = false
    lateinit var recyclerView: RecyclerView

    /**
     * Reads items directly, so items must change only on the main thread and be followed by a
     * notify call.
     */
    private val adapter = object : RecyclerView.Adapter<MediaViewHolder>() {
        override fun getItemCount() = items.size
        override fun getItemViewType(position: Int) = if (items[position] is VideoItem) 1 else 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_media_cell, parent, false)
            return if (viewType == 1) VideoViewHolder(view, this@MediaFragment) else PhotoViewHolder(view, this@MediaFragment)
        }
        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) = holder.bind(items[position])
    }

    /**
     * The injected flag makes repeat calls do nothing, so the injector runs once per instance.
     */
    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as MediaFragmentInjector).injectMediaFragment(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The grid is built in code instead of inflated. The id is what the view's saved state is
        // keyed by.
        recyclerView = RecyclerView(inflater.context).apply {
            id = R.id.recycler_view
            layoutManager = GridLayoutManager(inflater.context, 4)
            adapter = this@MediaFragment.adapter
        }
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The album and resolver are taken on the main thread before the coroutine starts, and
        // only the query runs on IO. The coroutine belongs to the view's lifecycle, so destroying
        // the view cancels it before items are touched.
        val album = albumItem()
        val resolver = requireContext().contentResolver
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = withContext(Dispatchers.IO) { loadMedia(resolver, album?.path) }
            items.clear()
            items.addAll(loaded)
            @Suppress("NotifyDataSetChanged")
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Android 13 (API 33) and later use the typed getParcelable; older versions use the untyped
     * call.
     */
    @Suppress("DEPRECATION")
    private fun albumItem(): AlbumItem? = arguments?.let {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) it.getParcelable("key-album-item", AlbumItem::class.java)
        else it.getParcelable("key-album-item")
    }

    /**
     * Sorting the positions gives the selected items in grid order, e.g. a selection of {7, 2}
     * returns items[2] and then items[7].
     */
    fun getSelectedItems(): List<MediaItem> = selected.sorted().map { items[it] }

    override fun getRequestManager(): RequestManager = Glide.with(this)

    /**
     * Outside selection mode a tap does nothing here.
     */
    override fun onItemClick(view: View, position: Int) {
        if (selectionMode) toggle(position)
    }

    override fun onToolbarIconClick(view: View, position: Int) {}

    /**
     * The first long press enters selection mode and picks its cell. All cells then rebind so they
     * show selection controls. Later long presses are ignored.
     */
    override fun onItemLongClick(view: View, position: Int) {
        if (!selectionMode) {
            selectionMode = true
            toggle(position)
            adapter.notifyItemRangeChanged(0, items.size)
        }
    }

    /**
     * Flips one position: remove returns false when the position wasn't selected, so it is added
     * instead.
     */
    private fun toggle(position: Int) {
        if (!selected.remove(position)) selected.add(position)
        adapter.notifyItemChanged(position)
    }

    override fun getPlaceholder(): Drawable = ColorDrawable(0xFF424242.toInt())

    override fun getThumbnailSize(): Int = resources.displayMetrics.widthPixels / 4

    override fun isSelectionMode(): Boolean = selectionMode

    override fun getSelectionType(): Int = 0

    override fun isSelected(position: Int): Boolean = position in selected

    /**
     * Returns 5 when there are no arguments or no key-album-mode. ContainerFragment puts its type
     * under that key.
     */
    override fun getAlbumMode(): Int = arguments?.getInt("key-album-mode", 5) ?: 5

    override fun isToolbarIconEnabled(): Boolean = false

    override fun showPlayIcon(): Boolean = false

    companion object {
        fun newInstance(args: Bundle): MediaFragment = MediaFragment().apply { arguments = args }

        /** Photos and videos whose file lies directly in [albumPath] (all of them for null), newest first. */
        fun loadMedia(resolver: android.content.ContentResolver, albumPath: String?): List<MediaItem> {
            val result = mutableListOf<MediaItem>()
            // Two passes, images first and then videos. Each pass has its own content URI and a
            // different column at index 7.
            for (video in listOf(false, true)) {
                val uri = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                val projection = arrayOf(
                    MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                    MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.IS_FAVORITE,
                    if (video) MediaStore.Video.VideoColumns.DURATION else MediaStore.MediaColumns.DATE_ADDED,
                    MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME
                )
                resolver.query(uri, projection, null, null, null)?.use { c ->
                    while (c.moveToNext()) {
                        // Rows without a file path are skipped, as are files whose parent folder
                        // isn't exactly albumPath, which leaves subfolders out. For /sdcard/DCIM,
                        // /sdcard/DCIM/a.jpg is kept and /sdcard/DCIM/Camera/b.jpg is not.
                        val path = c.getString(1) ?: continue
                        if (albumPath != null && File(path).parent != albumPath) continue
                        // Only videos read index 7, as their duration. For images, the DATE_ADDED
                        // value at that index is not used.
                        val item: MediaItem = if (video) VideoItem(c.getInt(0)).apply { duration = c.getLong(7) } else ImageItem(c.getInt(0))
                        item.path = path
                        item.displayName = c.getString(2)
                        item.mimeType = c.getString(3)
                        item.dateModified = c.getLong(4)
                        item.size = c.getInt(5)
                        item.favorite = c.getInt(6) == 1
                        item.bucketId = c.getInt(8)
                        item.bucketName = c.getString(9)
                        result.add(item)
                    }
                }
            }
            // The two queries are merged, so this sort is what puts the newest first across both
            // types.
            result.sortByDescending { it.dateModified }
            return result
        }
    }
}
