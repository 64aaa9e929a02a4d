/*
 * Adds spacing around grid items, using fixed top and bottom gaps and splitting the horizontal gap
 * between neighbouring columns. Layout direction is read once at construction, and the left and
 * right sides are swapped for RTL.
 */
package app.album

import utils.LayoutUtils
import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    context: Context,
    horizontalSpacingRes: Int,
    topSpacingRes: Int,
    bottomSpacingRes: Int
) : RecyclerView.ItemDecoration() {

    private val horizontalSpacing: Int =
        context.resources.getDimensionPixelSize(horizontalSpacingRes)
    private val topSpacing: Int = context.resources.getDimensionPixelSize(topSpacingRes)
    private val bottomSpacing: Int = context.resources.getDimensionPixelSize(bottomSpacingRes)

    private var spanCount = 1
    private var isRtl = false

    init {
        isRtl = LayoutUtils.isRtl(context)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Both casts assume a GridLayoutManager, and any other layout manager throws a
        // ClassCastException.
        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
        val layoutManager = parent.layoutManager as GridLayoutManager

        val spanSize = layoutParams.spanSize
        val index = layoutParams.spanIndex

        // size is how many items of this span size fit in a row, and id is this item's column. For
        // example, with 12 spans and a span size of 4, size is 3, and a span index of 8 gives id
        // 2.
        val size = layoutManager.spanCount / spanSize
        val id = index / spanSize

        // Split the horizontal spacing between neighbouring columns, mirrored for RTL
        if (isRtl) {
            outRect.right = horizontalSpacing * id / size
            outRect.left = horizontalSpacing - (id + 1) * horizontalSpacing / size
        } else {
            // With a spacing of 30 and size 3, columns 0, 1 and 2 get left/right offsets of 0/20,
            // 10/10 and 20/0. Adjacent columns therefore sum to 30, and every cell loses 20
            // pixels. Integer division can cause one-pixel differences.
            outRect.left = horizontalSpacing * id / size
            outRect.right = horizontalSpacing - (id + 1) * horizontalSpacing / size
        }

        outRect.top = topSpacing
        outRect.bottom = bottomSpacing
    }
}
