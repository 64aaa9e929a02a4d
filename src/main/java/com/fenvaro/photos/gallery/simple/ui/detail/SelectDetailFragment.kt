package com.fenvaro.photos.gallery.simple.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.detail.DetailPagerFragment
import hd.camera.sticker.filter.R
import selection.SelectionListener
import selection.SelectionManager

/**
 * The pager of the preview while selecting: the items of the pick screen, with the most that may
 * be selected ("args-max-select-count"). The top bar's button picks or drops the item shown, and
 * the bar counts the picked items.
 */
class SelectDetailFragment : DetailPagerFragment() {
    val maxSelectCount: Int get() = arguments?.getInt(ARGS_MAX_SELECT_COUNT, 9) ?: 9
    private lateinit var countView: TextView
    private lateinit var selectButton: View

    override fun setupViews(mainView: View) {
        super.setupViews(mainView)
        val topBar = mainView.findViewById<ViewGroup>(R.id.gallery_detail_top_bar)
        val bar = LayoutInflater.from(mainView.context).inflate(R.layout.gallery_select_detail_bar, topBar, false)
        topBar.addView(bar)
        countView = bar.findViewById(R.id.gallery_select_detail_count)
        selectButton = bar.findViewById(R.id.gallery_select_detail_button)
        selectButton.setOnClickListener { toggleCurrent() }
        updateCount()
        SelectionManager.addListener(viewLifecycleOwner.lifecycle, object : SelectionListener() {
            override fun onItemAdded(item: Any) = updateCount()

            override fun onItemRemoved(item: Any) = updateCount()

            override fun onSelectionChanged(select: Int, unselect: Int) = Unit
        })
    }

    // The pick screen opens the preview without a shared element, so the bars show at once.
    override fun hasSharedElementTransition() = false

    override fun onCurrentItemChanged(item: MediaItem?) {
        super.onCurrentItemChanged(item)
        selectButton.isSelected = item != null && SelectionManager.isSelected(item)
    }

    /** Picks the item shown, unless the most allowed are picked already; drops it if picked. */
    private fun toggleCurrent() {
        val item = currentMediaItem() ?: return
        if (SelectionManager.isSelected(item)) {
            SelectionManager.unselect(item)
        } else if (SelectionManager.selectedCount() < maxSelectCount) {
            SelectionManager.select(item)
        }
        selectButton.isSelected = SelectionManager.isSelected(item)
    }

    private fun updateCount() {
        countView.text = getString(R.string.gallery_select_count, SelectionManager.selectedCount(), maxSelectCount)
    }

    companion object {
        private const val ARGS_MAX_SELECT_COUNT = "args-max-select-count"

        @JvmStatic
        fun newInstance(maxCount: Int): DetailPagerFragment = SelectDetailFragment().apply {
            arguments = Bundle().apply { putInt(ARGS_MAX_SELECT_COUNT, maxCount) }
        }
    }
}
