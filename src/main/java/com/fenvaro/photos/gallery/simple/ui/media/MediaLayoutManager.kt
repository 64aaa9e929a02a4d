package com.fenvaro.photos.gallery.simple.ui.media

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class MediaLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    private var scrollable: Boolean = true

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }

    override fun M1() = false

    /**
     * While scrollable is false, this returns false without consulting the superclass.
     */
    override fun m(): Boolean {
        if (!scrollable) return false
        return super.m()
    }

    /**
     * Exceptions from the superclass call are printed and swallowed instead of propagating.
     */
    override fun Y0(recycler: RecyclerView.w_2?, state: RecyclerView.A_2?) {
        try {
            super.Y0(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

}
