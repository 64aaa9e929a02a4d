/*
 * A horizontal strip of video frame thumbnails taken at even steps over a time range, with a blank
 * item at each end. loadThumbnails fills a Thumbnail list that the view and its adapter share by
 * reference, then tells any existing adapter to refresh. The first onLayout sizes items from the
 * view's own width, creates the adapter over that same list and reports the thumbnail count and
 * item width to the listener. Blank items are half the view wide, so the first and last frames can
 * scroll to the middle.
 */
package com.fenvaro.photos.gallery.simple.widget.video.frame

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.signature.ObjectKey

import device.isIpad

import res.R

import screen.ScreenWidthController

class VideoThumbnailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Set by loadThumbnails and reported to the listener only on the first layout, so it stays
     * zero if nothing was loaded before then.
     */
    private var thumbCount = 0
    /**
     * Limits the width setup and adapter creation in onLayout to the first layout pass.
     */
    private var needsInit = true
    /**
     * Compared by string form so that asking again for the same video reloads nothing.
     */
    private var currentUri: Uri? = null
    private val thumbnails: MutableList<Thumbnail> = ArrayList()
    var mItemWidthChangeListener: ItemWidthChangeListener? = null
    //半屏屏幕宽度
    var mHalfScreenWidth = 0
        get() {
            // Zero means unset, so a zero width from onLayout also falls back to half the screen
            // width here.
            if (field == 0) {
                field = if (isIpad(context)) {
                    ScreenWidthController.getRealScreenWidth() / 2
                } else {
                    ScreenWidthController.getScreenWidth() / 2
                }
            }
            return field
        }
    //单个item图片的width
    var mItemWidth = 0
        get() {
            // The fallback keeps the same ratio as onLayout: an eighth of the screen on phones and
            // a sixteenth when isIpad is true.
            if (field == 0) {
                field = if (isIpad(context)) {
                    ScreenWidthController.getRealScreenWidth() / 16
                } else {
                    ScreenWidthController.getScreenWidth() / 8
                }
            }
            return field
        }

    init {
        // Tells RecyclerView that content changes do not resize the view itself.
        setHasFixedSize(true)
        layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }

    fun loadThumbnails(uri: Uri, startTimeUs: Long, endTimeUs: Long, count: Int) {
        // Only the Uri is checked, so a new time range or count for the same video is ignored.
        if (TextUtils.equals(uri.toString(), currentUri?.toString())) {
            //先判断和上次加载的视频是否一样，如果一样直接返回
            return
        }
        currentUri = uri
        // Sample k sits at startTimeUs + (endTimeUs - startTimeUs) * k / count. For example, start
        // 0, end 10_000_000 and count 5 give 0, 2s, 4s, 6s and 8s, so the last sample stops short
        // of the end.
        val delta = (endTimeUs - startTimeUs) * 1.0f
        thumbCount = count
        // Clearing in place matters because the adapter holds this same list object.
        thumbnails.clear()
        //一共count个大小为200*200的图片在thumbnails中
        for (k in 0 until count) {
            val thumbnailTime = (delta * (k * 1.0f / count)).toLong() + startTimeUs
            val thumbnail = Thumbnail(uri, thumbnailTime)
            thumbnails.add(thumbnail)
        }
        //添加两个宽度为半屏宽度的空白item，使图片能在中间显示
        thumbnails.add(0, Thumbnail(Uri.EMPTY, 0L))
        // With count 5 the list holds 7 entries, and positions 0 and 6 are the blank ones, found
        // later by their Uri.EMPTY.
        thumbnails.add(Thumbnail(Uri.EMPTY, endTimeUs))
        // Before the first layout there is no adapter yet; the list is then read when onLayout
        // creates it.
        adapter?.notifyDataSetChanged()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (!needsInit) {
            return
        }
        // A view laid out 1080 pixels wide gives 540, then 135 per item on phones, so 8 items span
        // the width; with isIpad true it gives 67.
        mHalfScreenWidth = (r - l) / 2
        mItemWidth = if (isIpad(context)) {
            mHalfScreenWidth / 8
        } else {
            mHalfScreenWidth / 4
        }
        // The adapter gets the shared thumbnails list. Its widths must be set before
        // onCreateViewHolder runs, because each holder reads them once, at creation.
        if (adapter == null) {
            setAdapter(VideoThumbAdapter(context, thumbnails))
            (adapter as VideoThumbAdapter).halfScreenWidth = mHalfScreenWidth
            (adapter as VideoThumbAdapter).itemWidth = mItemWidth
        }
        needsInit = false
        // Fires once per view, and only after the widths above are final.
        mItemWidthChangeListener?.onItemWidthChanged(thumbCount, mItemWidth)
    }

    interface ItemWidthChangeListener {
        fun onItemWidthChanged(thumbCount: Int, itemWidth: Int)
    }

    class VideoThumbAdapter(context: Context, private val dataList: List<Thumbnail>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val inflater: LayoutInflater
        var halfScreenWidth = 0
        var itemWidth = 0

        init {
            this.inflater = LayoutInflater.from(context)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Type 0 is a real frame; any other type is a blank end item.
            if (viewType == 0) {
                return ThumbnailViewHolder(
                    inflater.inflate(R.layout.item_video_thumbnail, parent, false),
                    itemWidth
                )
            } else {
                val emptyView: View = inflater.inflate(R.layout.item_video_thumbnail_empty, parent, false)
                val lp: ViewGroup.LayoutParams = emptyView.layoutParams
                // The blank item is half the view wide and as tall as a thumbnail, so the strip
                // keeps one height.
                lp.width = halfScreenWidth
                lp.height = itemWidth
                return EmptyViewHolder(emptyView)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val thumbnail: Thumbnail = dataList[position]
            // Blank holders have nothing to bind.
            if (holder is ThumbnailViewHolder) {
                holder.bind(thumbnail)
            }
        }

        override fun getItemCount() = dataList.size

        override fun getItemViewType(position: Int): Int {
            // Gives type 1 to the two Uri.EMPTY end entries and type 0 to every sampled frame.
            return if (TextUtils.equals(dataList[position].uri.toString(), Uri.EMPTY.toString())) 1 else 0
        }

        class ThumbnailViewHolder(
            itemView: View,
            layoutWidth: Int
        ) :
            RecyclerView.ViewHolder(itemView) {
            private val imageView: AppCompatImageView = itemView.findViewById(R.id.thumbnail_image)

            init {
                val lp = imageView.layoutParams
                // A zero width keeps the size from the item layout instead of making it square.
                if (layoutWidth > 0) {
                    lp.width = layoutWidth
                    lp.height = layoutWidth
                    imageView.layoutParams = lp
                }
            }

            fun bind(thumbnail: Thumbnail) {
                // The Thumbnail itself is the load model, and the Uri plus time key keeps each
                // frame's cache entry apart, shown over a grey placeholder until it loads.
                Glide.with(imageView).asBitmap().load(thumbnail)
                    .signature(
                        ObjectKey(
                            (thumbnail.uri.toString() + "_" + thumbnail.timeUs),
                        )
                    )
                    .placeholder(ColorDrawable(Color.parseColor("#474747")))
                    .into(imageView)
            }
        }


        class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        companion object
    }
}
