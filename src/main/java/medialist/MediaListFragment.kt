package medialist

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import album.AlbumViewModel
import app.picker.getContentUri
import com.bumptech.glide.Glide
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.detail.GallerySelectorDetailActivity
import res.R
import selection.SelectFragment
import selection.SelectionListener
import selection.SelectionManager

/**
 * The media selector's list: every image and/or video of the option's type, newest first, the
 * picked ones marked. A tap opens the item in the selector preview, where it is picked; coming
 * back, the list shows the item the preview ended on.
 */
class MediaListFragment : Fragment() {
    private val albumViewModel: AlbumViewModel by activityViewModels()
    private val items = ArrayList<MediaItem>()
    private var grid: RecyclerView? = null

    private val option: SelectorOption?
        get() = arguments?.let { BundleCompat.getParcelable(it, "selector_options", SelectorOption::class.java) }

    private val previewLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data ?: return@registerForActivityResult
        if (result.resultCode != Activity.RESULT_OK) return@registerForActivityResult
        data.setExtrasClassLoader(MediaItem::class.java.classLoader)
        val shown = data.extras?.let { BundleCompat.getParcelable(it, "shared_media_item", MediaItem::class.java) }
        val position = items.indexOf(shown)
        if (position >= 0) grid?.scrollToPosition(position)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_media_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val grid = view.findViewById<RecyclerView>(R.id.selector_media_grid)
        this.grid = grid
        grid.layoutManager = GridLayoutManager(requireContext(), 4)
        val adapter = MediaAdapter()
        grid.adapter = adapter
        albumViewModel.loadAlbum(ALL_MEDIA, option?.mediaType ?: 1) { album ->
            items.clear()
            items.addAll(album.items)
            adapter.notifyDataSetChanged()
        }
        SelectionManager.addListener(viewLifecycleOwner.lifecycle, object : SelectionListener() {
            override fun onItemAdded(item: Any) = adapter.notifyDataSetChanged()

            override fun onItemRemoved(item: Any) = adapter.notifyDataSetChanged()

            override fun onSelectionChanged(select: Int, unselect: Int) = Unit
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        grid = null
    }

    private fun openPreview(item: MediaItem) {
        val type = option?.mediaType ?: 1
        previewLauncher.launch(Intent(requireContext(), GallerySelectorDetailActivity::class.java)
            .putExtra("shared_media_album", ALL_MEDIA)
            .putExtra("shared_media_item", item)
            .putExtra("selector_options", option)
            .putExtra("select_type", type)
            .putExtra("type_filters", type))
    }

    private inner class MediaAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SelectFragment.cellHolder(parent)

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val cell = holder.itemView as ImageView
            cell.isSelected = SelectionManager.isSelected(item)
            cell.setBackgroundColor(if (cell.isSelected) Color.CYAN else Color.TRANSPARENT)
            cell.transitionName = item.tag
            Glide.with(cell).load(item.getContentUri()).placeholder(R.drawable.gallery_select_placeholder).into(cell)
            cell.setOnClickListener { openPreview(item) }
        }

        override fun getItemCount() = items.size
    }

    companion object {
        /** The album of every folder. */
        private const val ALL_MEDIA = ""

        fun newInstance(option: SelectorOption): MediaListFragment = MediaListFragment().apply {
            arguments = Bundle().apply { putParcelable("selector_options", option) }
        }
    }
}
