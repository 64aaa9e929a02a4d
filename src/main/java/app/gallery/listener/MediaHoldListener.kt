package app.gallery.listener

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.RequestManager

/**
 * What a media grid cell asks of the screen that shows it: the Glide requests, the grid's state
 * (album mode, selection) and where its clicks go. Positions are adapter positions.
 */
interface MediaHoldListener {
    fun getRequestManager(): RequestManager

    fun onItemClick(view: View, position: Int)

    fun onToolbarIconClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int)

    fun getPlaceholder(): Drawable?

    /** Edge in pixels of a square thumbnail. */
    fun getThumbnailSize(): Int

    fun isSelectionMode(): Boolean

    /** 1 hides the select icon and marks selected cells by their check overlay only. */
    fun getSelectionType(): Int

    fun isSelected(position: Int): Boolean

    fun getAlbumMode(): Int

    fun isToolbarIconEnabled(): Boolean

    /** Video cells show a play icon instead of their duration. */
    fun showPlayIcon(): Boolean
}
