package slideshow

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.picker.getContentUri
import com.bumptech.glide.Glide
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.detail.GallerySelectorViewModel
import fenvaro.gallery.selector.ui.detail.WindowBarsState
import fenvaro.gallery.ui.base.widgets.detail.DismissFrameLayout

/**
 * The pages of the selector preview: each item's picture in a drag-to-dismiss frame whose listener
 * is [fragment]. The picture carries the item's tag as its tag and transition name, so the shared
 * element finds its page; until the album's items come, [sharedItem] is the only page. A tap shows
 * or hides the bars.
 */
class SlideshowAdapter(private val fragment: Fragment, sharedItem: MediaItem?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<MediaItem>(listOfNotNull(sharedItem))

    fun getItem(position: Int): MediaItem = items[position]

    fun getItems(): List<MediaItem> = items

    fun submitList(list: List<MediaItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val page = DismissFrameLayout(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setDismissListener(fragment as? DismissFrameLayout.DismissListener)
        }
        val image = AppCompatImageView(parent.context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.FIT_CENTER
            setOnClickListener { toggleBars() }
        }
        page.addView(image)
        return object : RecyclerView.ViewHolder(page) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val image = (holder.itemView as ViewGroup).getChildAt(0) as ImageView
        image.tag = item.tag
        image.transitionName = item.tag
        Glide.with(fragment).load(item.getContentUri()).into(image)
    }

    /** Shows the bars when they are hidden, else hides them as the user's full screen. */
    private fun toggleBars() {
        val viewModel = ViewModelProvider(fragment.requireActivity())[GallerySelectorViewModel::class.java]
        if (viewModel.state.value is WindowBarsState.Hide) viewModel.showSystemBars(true) else viewModel.hideSystemBars(true)
    }
}
