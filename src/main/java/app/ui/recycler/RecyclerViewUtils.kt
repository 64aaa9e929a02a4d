package app.ui.recycler

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

object RecyclerViewUtils {
    /** Without animations, rebinding a cell (selection changes) doesn't flash it. */
    fun setAnimationsEnabled(recyclerView: RecyclerView, enabled: Boolean) {
        recyclerView.itemAnimator = if (enabled) DefaultItemAnimator() else null
    }
}
