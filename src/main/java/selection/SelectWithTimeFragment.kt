/*
 * Turns items and dates into one row list, putting a day header string before the first item of
 * each day. It shows the rows in a four-column grid where headers span the full width. Since
 * loadMedia sorts newest first, the items of one day sit next to each other.
 */
package selection

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.text.DateFormat
import java.util.Date

/** The pick screen with its items grouped by the day they were last changed, under a date header. */
class SelectWithTimeFragment : SelectFragment() {
    /** Date headers (String) and items (Uri) in display order. */
    private val rows = ArrayList<Any>()

    override fun createLayoutManager(): RecyclerView.LayoutManager =
        GridLayoutManager(requireContext(), SPAN).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // A header takes all 4 columns and an item takes one.
                override fun getSpanSize(position: Int) = if (rows[position] is String) SPAN else 1
            }
        }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        rows.clear()
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        items.forEachIndexed { i, uri ->
            val day = format.format(Date(dates[i] * 1000))
            // contains scans every row, so a day that has already appeared gets no second header.
            if (!rows.contains(day)) rows.add(day)
            rows.add(uri)
        }
        return TimeAdapter()
    }

    private inner class TimeAdapter : MediaAdapter() {
        override fun getItemViewType(position: Int) = if (rows[position] is String) TYPE_HEADER else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType != TYPE_HEADER) return super.onCreateViewHolder(parent, viewType)
            val header = TextView(parent.context).apply { setPadding(24, 24, 24, 8) }
            return object : RecyclerView.ViewHolder(header) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            // A String row is a header; anything else is a uri, bound as in the base grid.
            if (row is String) (holder.itemView as TextView).text = row else bindMedia(holder, row as Uri)
        }

        override fun getItemCount() = rows.size
    }

    companion object {
        private const val SPAN = 4
        private const val TYPE_HEADER = 1

        @JvmStatic
        fun newInstance(bundle: Bundle): SelectWithTimeFragment = SelectWithTimeFragment().apply { arguments = bundle }
    }
}
