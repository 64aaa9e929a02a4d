package fenvaro.gallery.ui.base.detail

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import gallery.inject.DetailViewCallback
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.ui.base.widgets.detail.DismissFrameLayout
import androidx.viewpager2.adapter.FragmentStateAdapter

class DetailPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val detailList: List<MediaItem>,
    private val pagerCallback: DetailViewCallback,
    private val onDismissListener: DismissFrameLayout.DismissListener,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    /**
     * Snapshot of the ids in detailList. Call refreshIds after detailList changes, or containsItem will
     * disagree with getItemId.
     */
    private var ids = mutableListOf<Long>()

    init {
        refreshIds()
    }

    fun refreshIds() {
        ids.clear()
        try {
            // map builds the whole list before addAll, so a NullPointerException leaves ids empty
            // rather than partly filled.
            ids.addAll(detailList.map { it.id.toLong() })
        } catch (e: NullPointerException) {
            Log.e("DetailPagerAdapter", "refreshIds: $e")
        }
    }

    override fun getItemCount(): Int = detailList.size

    override fun getItemId(i: Int): Long {
        // An out-of-range position yields -1 instead of throwing.
        if (i !in detailList.indices) return -1
        return detailList[i].id.toLong()
    }

    // Whether a fragment for this stable id still belongs to the adapter.
    override fun containsItem(itemId: Long): Boolean {
        return ids.contains(itemId)
    }

    // Creates the page fragment for the given position.
    override fun createFragment(i: Int): Fragment {
        return DetailItemFragment.newInstance(
            detailList[i],
            pagerCallback,
            onDismissListener,
        )
    }
}
