/*
 * Sizes grid cells so that items with adapter view type 1 take 12 spans, and other items take 2
 * spans when spanCount is 2 or 4 spans otherwise.
 */
package app.album

import app.album.adapter.AlbumAdapter
import androidx.recyclerview.widget.GridLayoutManager

class AlbumSpanSizeLookup(
    private val adapter: AlbumAdapter,
    private val spanCount: Int
) : GridLayoutManager.SpanSizeLookup() {

    override fun getSpanSize(position: Int): Int {
        // View type 1 spans the full 12-span row
        return if (adapter.getItemViewType(position) == 1) {
            12
        } else {
            if (spanCount == 2) 2 else 4
        }
    }
}
