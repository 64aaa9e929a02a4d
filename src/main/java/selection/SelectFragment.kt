/*
 * Shows MediaStore images and videos in a four-column grid and keeps the user's picks as content
 * uris in selected, capped by the max-count argument. loadMedia fills items and dates side by
 * side. Taps and picks coming back from the preview change selected, and every change redraws the
 * whole adapter and the title through updateTitle. A long press copies the items and picks into
 * SelectionManager and DetailDataHolder before the preview starts, and its picks return through
 * the listener. Subclasses replace the layout manager and adapter and learn the pick count through
 * onSelectionChanged.
 */
package selection

import album.AlbumViewModel
import android.app.Activity
import android.content.ClipData
import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseGalleryActivity
import com.bumptech.glide.Glide
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import com.fenvaro.photos.gallery.simple.widget.SquareImageView
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import holder.DetailDataHolder
import res.R
import settings.GallerySettings

/**
 * The pick screen: a grid of the device's images and/or videos ("args-media-type" 2 images,
 * 4 videos, else both); a tap toggles an item, at most "args-max-select-count", a long press previews
 * the items from that one. Done returns the picked uris to the caller.
 */
open class SelectFragment : Fragment() {
    protected val items = ArrayList<Uri>()
    /** Each item's last change, in seconds, in the order of [items]. */
    protected val dates = ArrayList<Long>()
    protected val selected = ArrayList<Uri>()
    private lateinit var titleView: TextView
    private lateinit var doneButton: View
    private var adapter: RecyclerView.Adapter<*>? = null

    /**
     * Read on each use, so a missing bundle or key gives 9.
     */
    private val maxCount get() = arguments?.getInt("args-max-select-count", 9) ?: 9

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gallery_select_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.gallery_select_title)
        doneButton = view.findViewById(R.id.gallery_select_done)
        doneButton.setOnClickListener { finishSelection() }
        // Must run before createAdapter, because a subclass adapter may build its rows from items
        // and dates when it is created.
        loadMedia()
        val grid = view.findViewById<RecyclerView>(R.id.gallery_select_grid)
        grid.layoutManager = createLayoutManager()
        adapter = createAdapter().also { grid.adapter = it }
        // Both lateinit views are set by now, and updateTitle touches both.
        updateTitle()
        // What is picked or dropped in the preview comes back through SelectionManager.
        SelectionManager.addListener(viewLifecycleOwner.lifecycle, object : SelectionListener() {
            override fun onItemAdded(item: Any) = onPreviewPick(item, true)

            override fun onItemRemoved(item: Any) = onPreviewPick(item, false)

            override fun onSelectionChanged(select: Int, unselect: Int) = Unit
        })
    }

    private fun onPreviewPick(item: Any, picked: Boolean) {
        // Anything that isn't a MediaItem is ignored.
        val uri = (item as? MediaItem)?.contentUri ?: return
        // Skips uris not in this grid and events that match the current state, so the select calls
        // in openPreview, which echo back here, add nothing twice.
        if (uri !in items || selected.contains(uri) == picked) return
        if (picked) selected.add(uri) else selected.remove(uri)
        adapter?.notifyDataSetChanged()
        updateTitle()
    }

    /**
     * The preview while selecting (SelectDetailActivity, with this screen's arguments): it pages
     * through these items from [uri] and starts from this screen's picks.
     */
    private fun openPreview(uri: Uri) {
        val beans = items.map {
            // The media id is the uri's last path segment, narrowed to Int for the bean
            // constructors.
            val id = ContentUris.parseId(it).toInt()
            // Uris built by loadMedia for videos start with the video table's uri; every other uri
            // becomes an image bean.
            if (it.toString().startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString())) VideoItem(id) else ImageItem(id)
        }
        // The snapshot is taken before clear, because clear reports each removal to this screen's
        // own listener, which may take uris out of selected.
        val picks = selected.toList()
        SelectionManager.clear()
        // Indices line up because beans maps items one to one, and the picks are added in their
        // original pick order.
        picks.forEach { SelectionManager.select(beans[items.indexOf(it)]) }
        DetailDataHolder.mediaList().value = beans
        // The preview's start position goes through the shared settings, not the intent.
        GallerySettings.getInstance(requireContext()).setCurrentIndex(items.indexOf(uri))
        // Passes this screen's argument bundle as the preview's extras, or an empty bundle when
        // there is none.
        startActivity(Intent(requireContext(), SelectDetailActivity::class.java).putExtras(arguments ?: Bundle()))
    }

    protected open fun createLayoutManager(): RecyclerView.LayoutManager = GridLayoutManager(requireContext(), 4)

    protected open fun createAdapter(): RecyclerView.Adapter<*> = MediaAdapter()

    /** Reads the rows of MediaStore's files table of the asked media type, newest first. */
    protected fun loadMedia() {
        // The media type defaults to 1 when absent. mediaSelection returns a selection builder and
        // a mutable argument list, which the gif filter extends.
        val (selection, args) = AlbumViewModel.mediaSelection(arguments?.getInt("args-media-type", 1) ?: 1,
            arguments?.getString("args-album-path"))
        if (arguments?.getBoolean("args-filter-out-gif") == true) {
            // Adds one more placeholder bound to image/gif, so GIF rows are left out.
            selection.append(" AND " + MediaStore.Files.FileColumns.MIME_TYPE + " != ?")
            args.add("image/gif")
        }
        // The two lists are cleared and filled together, so dates[i] always belongs to items[i].
        items.clear()
        dates.clear()
        // If the query returns a null cursor, both lists stay empty.
        requireContext().contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.DATE_MODIFIED),
            selection.toString(), args.toTypedArray(),
            MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
        )?.use { c ->
            while (c.moveToNext()) {
                // Column 1 is MEDIA_TYPE. A video row with id 42 gets the video table's uri with
                // 42 appended; every other row gets the image table's uri.
                val base = if (c.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                items.add(ContentUris.withAppendedId(base, c.getLong(0)))
                dates.add(c.getLong(2))
            }
        }
    }

    protected fun toggle(uri: Uri) {
        // If remove returns true, the uri was picked and is now dropped. Otherwise it is added,
        // unless the cap is already reached: with 9 of 9 picked, a tenth tap changes nothing and
        // skips the refresh.
        if (!selected.remove(uri)) {
            if (selected.size >= maxCount) return
            selected.add(uri)
        }
        adapter?.notifyDataSetChanged()
        updateTitle()
    }

    private fun updateTitle() {
        // Fills the string with the pick count and the cap.
        titleView.text = getString(R.string.gallery_select_count, selected.size, maxCount)
        // Done is enabled only while something is picked, so finishSelection always finds
        // selected[0].
        doneButton.isEnabled = selected.isNotEmpty()
        onSelectionChanged(selected.size)
    }

    protected open fun onSelectionChanged(count: Int) {
    }

    /** Reads the media again, keeping only the selected items still there. */
    protected fun reload() {
        loadMedia()
        // Drops picks whose media no longer appears after the re-read.
        selected.retainAll(items.toSet())
        adapter?.notifyDataSetChanged()
        updateTitle()
    }

    private fun finishSelection() {
        val activity = activity ?: return
        val data = Intent()
        // A single pick is also set as the intent's data; with several picks, the uris travel only
        // in clipData.
        if (selected.size == 1) {
            data.data = selected[0]
        }
        // The clip holds the first pick, then the rest in pick order.
        val clip = ClipData.newRawUri(null, selected[0])
        selected.drop(1).forEach { clip.addItem(ClipData.Item(it)) }
        data.clipData = clip
        // Grants the caller read access to the uris in the data and the clip.
        data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.setResult(Activity.RESULT_OK, data)
        (activity as? BaseGalleryActivity)?.onSelectFinished()
        // The activity closes only when the caller asks for it; otherwise the result is set and
        // the screen stays open.
        if (arguments?.getBoolean("args-finish-activity") == true) {
            activity.finish()
        }
    }

    /**
     * Binds items by position. The whole list is redrawn on each pick change because every cell's
     * look depends on selected.
     */
    protected open inner class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = cellHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindMedia(holder, items[position])
        }

        protected fun bindMedia(holder: RecyclerView.ViewHolder, uri: Uri) {
            val cell = holder.itemView as ImageView
            cell.isSelected = selected.contains(uri)
            // Picked cells get a cyan background and 60% opacity; the 2-pixel padding from
            // cellHolder lets the cyan show as a frame.
            cell.setBackgroundColor(if (cell.isSelected) Color.CYAN else Color.TRANSPARENT)
            cell.alpha = if (cell.isSelected) 0.6f else 1f
            Glide.with(cell).load(uri).placeholder(R.drawable.gallery_select_placeholder).into(cell)
            // Listeners are set again on each bind because cells are recycled for other uris.
            cell.setOnClickListener { toggle(uri) }
            cell.setOnLongClickListener {
                openPreview(uri)
                true
            }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        /** A square grid cell for one item's thumbnail. */
        fun cellHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val cell = SquareImageView(parent.context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setPadding(2, 2, 2, 2)
            }
            return object : RecyclerView.ViewHolder(cell) {}
        }

        /**
         * This screen reads args-media-type, args-album-path, args-filter-out-gif,
         * args-max-select-count and args-finish-activity from the bundle.
         */
        @JvmStatic
        fun newInstance(bundle: Bundle): SelectFragment = SelectFragment().apply { arguments = bundle }
    }
}
