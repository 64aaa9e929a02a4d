/*
 * A card for one cleanup category. It inflates its own layout and takes an icon and a title from
 * XML attributes. bind fills in the size text, a count line with the number in bold, and a row of
 * thumbnails from a CleanItem's media. A click on the card hands the last bound item to mListener,
 * and that item is null until bind has been called.
 */
package fenvaro.gallery.ui.base.widgets

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import common.ProgressType
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import galleryui.ResourceIds
import galleryui.ResourceLayouts
import galleryui.ResourceStyleables
import listener.OnCleanItemClickListener
import model.CleanItem

class PhotosCleanView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val inflater = LayoutInflater.from(context)
    private val icon: ImageView
    private val titleView: TextView
    private val countView: TextView
    private val sizeView: TextView
    private val thumbContainer: LinearLayout
    private val emptyView: View

    var mListener: OnCleanItemClickListener? = null
    private var boundItem: CleanItem? = null

    init {
        // The layout is inflated with no parent, so the root's layout_* attributes are not
        // applied, and addView gives it default FrameLayout params.
        val root = inflater.inflate(ResourceLayouts.photosCleanView, null)
        icon = root.findViewById(ResourceIds.photosCleanIcon)
        titleView = root.findViewById(ResourceIds.photosCleanTitle)
        countView = root.findViewById(ResourceIds.photosCleanCount)
        sizeView = root.findViewById(ResourceIds.photosCleanSize)
        thumbContainer = root.findViewById(ResourceIds.photosCleanThumbContainer)
        emptyView = root.findViewById(ResourceIds.photosCleanEmpty)
        addView(root)

        // This must run after the child lookups, because it writes into icon and titleView.
        applyAttributes(attrs)
        setOnClickListener { notifyListener(it) }
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        context.obtainStyledAttributes(attrs, ResourceStyleables.photosCleanView, 0, 0).apply {
            getDrawable(ResourceStyleables.photosCleanViewIcon)?.let { icon.setImageDrawable(it) }
            // getString returns null when the attribute is missing, which leaves the title empty.
            titleView.text = getString(ResourceStyleables.photosCleanViewTitle)
            recycle()
        }
    }

    /**
     * Sets boundItem first, so a click during or after binding reports this item.
     */
    fun bind(item: CleanItem) {
        boundItem = item

        with(item) {
            when {
                // A zero total shows the empty view and hides both size and count. Otherwise the
                // size is sizeText and sizeUnit joined with no separator, for example "12" + "MB"
                // gives "12MB".
                totalSize() != 0L -> {
                    sizeView.text = sizeText() + sizeUnit()
                    sizeView.visibility = VISIBLE
                    // INVISIBLE, unlike GONE, keeps the empty view's space in the layout.
                    emptyView.visibility = INVISIBLE
                    updateCountText(item)
                }
                else -> {
                    emptyView.visibility = VISIBLE
                    sizeView.visibility = GONE
                    countView.visibility = GONE
                }
            }
        }

        // Removes the old thumbnails so that binding again replaces the row instead of adding to
        // it.
        thumbContainer.removeAllViews()
        item.items().forEach { mediaBean: MediaItem ->
            inflater.inflate(ResourceLayouts.photosCleanThumb, null, false).apply {
                val image = findViewById<ImageView>(ResourceIds.cleanThumbImage)
                // Margins on LayoutParams are raw pixel values, not dp.
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { marginStart = 18; bottomMargin = 44 }
                val background = findViewById<View>(ResourceIds.cleanThumbVideoIndicator)
                thumbContainer.addView(this)
                // The video indicator shows only for VideoItem entries.
                background.visibility = if (mediaBean is VideoItem) VISIBLE else GONE
                // frame(0L) asks for the frame at time zero, so video sources show their first
                // frame as the thumbnail.
                Glide.with(context).asDrawable().load(mediaBean.loadSource()).frame(0L).into(image)
            }
        }

        invalidate()
    }

    private fun updateCountText(item: CleanItem) {
        // Photos and videos are counted together, and type() picks which format string receives
        // the total.
        val count = item.photoCount() + item.videoCount()
        val text = when (item.type()) {
            3 -> context.getString(ProgressType.cleanCountType3, count)
            2 -> context.getString(ProgressType.cleanCountType2, count)
            5 -> context.getString(ProgressType.cleanCountType5, count)
            else -> context.getString(ProgressType.cleanCountDefault, count)
        }

        // For example, a count of 7 with the text "7 photos" finds "7" at index 0 and makes
        // characters 0 to 1 bold.
        countView.text = highlightSpan(count.toString(), text)
        countView.visibility = VISIBLE
    }

    // Makes the first occurrence of span in text bold
    private fun highlightSpan(span: String, text: String): SpannableStringBuilder {
        val last = text.indexOf(span)
        val end = last + span.length

        return SpannableStringBuilder(text).apply {
            setSpan(
                StyleSpan(Typeface.BOLD),
                if (last < 0) 0 else last,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }
    }

    private fun notifyListener(v: View) {
        // The view argument is not passed on; the listener receives boundItem, which is null
        // before the first bind.
        mListener?.onItemClick(boundItem)
    }
}
