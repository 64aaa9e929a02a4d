/*
 * Binds one gallery grid cell: a Glide-loaded thumbnail with badge, selection and toolbar-icon
 * overlays. Taps go to a MediaHoldListener, which also supplies the request manager, placeholder,
 * sizes and selection state. bind runs the update steps in a fixed order, and subclasses extend it
 * after calling super. Glide's load callback sets imageLoaded, which gates the image and
 * toolbar-icon clicks so they are reported only after a load has finished. clearImage lets the
 * owner cancel the cell's thumbnail request.
 */
package app.gallery.holder

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.gallery.R
import app.gallery.listener.MediaHoldListener
import app.ui.util.DisplayUtils
import com.bumptech.glide.Priority
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import fenvaro.gallery.data.structure.bean.MediaItem

abstract class MediaViewHolder(itemView: View, mediaHoldListener: MediaHoldListener) : RecyclerView.ViewHolder(itemView) {

    /**
     * Set to true when Glide reports either success or failure for the thumbnail; nothing in this
     * class sets it back to false.
     */
    private var imageLoaded = false
    private val listener: MediaHoldListener = mediaHoldListener
    private val imageView: ImageView = itemView.findViewById(R.id.image_view)
    private val checkView: View = itemView.findViewById(R.id.check_view)
    private val badgeView: ImageView = itemView.findViewById(R.id.badge_view)
    private val selectIcon: ImageView = itemView.findViewById(R.id.select_icon)


    private val toolbarIcon: AppCompatImageView = itemView.findViewById(R.id.toolbar_icon)
    private val requestManager: RequestManager = mediaHoldListener.getRequestManager()


    /**
     * Image and toolbar-icon taps are dropped until imageLoaded is true. The position is passed as
     * adapterPosition, which can be RecyclerView.NO_POSITION while a layout update is pending.
     */
    private val itemClickListener = View.OnClickListener { v ->
        v?:return@OnClickListener
        when (v.id) {
            R.id.image_view -> {
                if (imageLoaded) {
                    listener.onItemClick(imageView, adapterPosition)
                }
            }
            R.id.toolbar_icon -> {
                if (imageLoaded) {
                    listener.onToolbarIconClick(imageView, adapterPosition)
                }
            }
        }
    }

    /**
     * Returning false marks the long press as not consumed, so the view may still perform its
     * normal click when the press is released.
     */
    private val itemLongClickListener = View.OnLongClickListener { v ->
        v?.let {
            listener.onItemLongClick(v, adapterPosition)
        }
        false
    }

    /**
     * Both callbacks return false, so Glide still sets the loaded drawable or its error handling
     * on the target as usual.
     */
    private val loadListener: RequestListener<Drawable> = object : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            imageLoaded = true
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            imageLoaded = true
            return false
        }
    }

    /**
     * The badge, toolbar and select icons are set once per holder here, not on every bind. Only
     * their visibility and selected state change later.
     */
    init {
        bindClickListeners()
        requestManager.load(R.drawable.ic_badge).into(badgeView)
        requestManager.load(R.drawable.ic_toolbar).into(toolbarIcon)
        selectIcon.setImageResource(R.drawable.ic_select)
    }

    private fun bindClickListeners() {
        toolbarIcon.setOnClickListener(itemClickListener)

        imageView.setOnClickListener(itemClickListener)

        imageView.setOnLongClickListener(itemLongClickListener)
    }

    /**
     * The badge is visible when the item has a badge and GONE otherwise. Visibility is written
     * only when it differs from the wanted state.
     */
    fun updateBadge(item: MediaItem) {
        if (item.hasBadge()) {
            if (badgeView.visibility != View.VISIBLE) {
                badgeView.visibility = View.VISIBLE
            }
        } else {
            if (badgeView.visibility == View.VISIBLE) {
                badgeView.visibility = View.GONE
            }
        }
    }

    /**
     * The transition name is the item id as text, which ties the thumbnail to a shared-element
     * transition. Album mode 2 sizes the request to half of each screen dimension (a 2400×1080
     * screen gives 1200×540). Any other mode uses the listener's single thumbnail size for both
     * width and height. frame(0L) asks for the frame at time zero when the source is a video.
     */
    fun loadThumbnail(albumMode: Int, item: MediaItem) {
        imageView.transitionName = item.getId().toString()

        val defaultDrawable = listener.getPlaceholder()
        if (albumMode == 2) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            requestManager
                .load(item.loadSource())
                .frame(0L)
                .override(
                    DisplayUtils.getMaxScreenDimension() / 2,
                    DisplayUtils.getMinScreenDimension() / 2
                )
                .listener(loadListener)
                .centerCrop()
                .dontAnimate()
                .placeholder(defaultDrawable)
                .priority(Priority.IMMEDIATE)
                .into(imageView)
        } else {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            requestManager
                .load(item.loadSource())
                .frame(0L)
                .override(listener.getThumbnailSize())
                .placeholder(defaultDrawable)
                .centerCrop()
                .dontAnimate()
                .priority(Priority.IMMEDIATE)
                .listener(loadListener)
                .into(imageView)
        }
    }

    /**
     * In selection mode, the select icon is made visible only when the selection type is not 1,
     * and this method never hides it while the mode lasts. The selected flag and the check overlay
     * follow listener.isSelected for the current position. Outside selection mode, both the icon
     * and the check overlay are hidden.
     */
    open fun updateSelection(mediaItem: MediaItem) {
        if (listener.isSelectionMode()) {
            if (selectIcon.visibility != View.VISIBLE&&listener.getSelectionType()!=1) {
                selectIcon.visibility = View.VISIBLE
            }
            if (listener.isSelected(adapterPosition)) {
                if (!selectIcon.isSelected) {
                    selectIcon.isSelected = true
                }
                if (checkView.visibility != View.VISIBLE) {
                    checkView.visibility = View.VISIBLE
                }
            } else {
                if (selectIcon.isSelected) {
                    selectIcon.isSelected = false
                }
                if (checkView.visibility == View.VISIBLE) {
                    checkView.visibility = View.GONE
                }
            }
        } else {
            if (selectIcon.visibility == View.VISIBLE) {
                selectIcon.visibility = View.GONE
            }
            if (checkView.visibility == View.VISIBLE) {
                checkView.visibility = View.GONE
            }
        }
    }

    /**
     * The tag stores the item id. The badge, thumbnail, selection and toolbar icon are then
     * refreshed in that order.
     */
    open fun bind(mediaItem: MediaItem) {
        itemView.tag = mediaItem.getId()
        updateBadge(mediaItem)
        loadThumbnail(listener.getAlbumMode(), mediaItem)
        updateSelection(mediaItem)
        updateToolbarIcon()
    }

    /**
     * The toolbar icon is visible only while the listener enables it, and GONE otherwise.
     */
    open fun updateToolbarIcon() {
        if (listener.isToolbarIconEnabled()) {
            if (toolbarIcon.visibility != View.VISIBLE) {
                toolbarIcon.visibility = View.VISIBLE
            }
        } else {
            if (toolbarIcon.visibility == View.VISIBLE) {
                toolbarIcon.visibility = View.GONE
            }
        }
    }

    fun getSelectIcon(): ImageView {
        return selectIcon
    }

    fun getCheckView(): View {
        return checkView
    }

    fun getToolbarIcon(): AppCompatImageView {
        return toolbarIcon
    }

    /**
     * Cancels any pending thumbnail load for imageView and releases what Glide holds for it.
     */
    fun clearImage() {
        requestManager.clear(imageView)
    }
}
