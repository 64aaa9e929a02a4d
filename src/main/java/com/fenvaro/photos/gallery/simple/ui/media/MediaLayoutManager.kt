/*
 * Grid layout manager whose vertical scrolling can be switched off with setScrollable, and which
 * turns off predictive item animations.
 */
package com.fenvaro.photos.gallery.simple.ui.media

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    private var scrollable: Boolean = true

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun supportsPredictiveItemAnimations() = false

    override fun canScrollVertically(): Boolean {
        if (!scrollable) return false
        return super.canScrollVertically()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // Any exception from the layout pass is printed and not rethrown.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
