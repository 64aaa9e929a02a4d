/*
 * Shows label categories in a RecyclerView as clickable rows, each with a title, a count and a
 * cover image. Each item pairs a LabelCategory with a value that is cast to ImageItem for its
 * cover. When a new list is submitted, DiffCallback matches rows by version and, for a changed
 * row, picks an UpdatePayload naming what changed. The payload-aware onBindViewHolder passes that
 * payload to ViewHolder.bindData, so only those views are rebound. A tap resolves the row's
 * current position and forwards its LabelCategory to the Listener given at construction.
 */
package app.gallery.label

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import fenvaro.gallery.data.structure.bean.ImageItem
import model.LabelCategory
import resources.ResourceIds
import resources.ResourceLayouts

class LabelCategoryAdapter(
    private val context: Context, private val listener: Listener
) : ListAdapter<Pair<LabelCategory, Any>, LabelCategoryAdapter.ViewHolder>(diffCallback) {
    private val inflater = LayoutInflater.from(context)

    companion object {
        // One stateless callback instance is shared by every adapter, since ListAdapter only uses
        // it to compare items.
        private val diffCallback = DiffCallback()
    }

    interface Listener {
        fun onLabelClick(label: LabelCategory)
    }

    fun bindHolder(holder: ViewHolder, position: Int) {
        holder.bindData(currentList[position])
    }

    /**
     * Only the first payload decides a partial bind. Any other payload, or none, goes to the
     * superclass, which by RecyclerView's default calls the full onBindViewHolder(holder,
     * position).
     */
    fun bindHolderWithPayloads(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty() && payloads[0] is UpdatePayload) {
            holder.bindData(
                currentList[position], payloadData = payloads[0] as UpdatePayload
            )
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(ResourceLayouts.itemLabelCategory, parent, false))

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val thumbnail: ImageView = itemView.findViewById(ResourceIds.labelCover)
        private val titleView: AppCompatTextView = itemView.findViewById(ResourceIds.labelTitle)
        private val countView: AppCompatTextView = itemView.findViewById(ResourceIds.labelCount)

        init {
            itemView.setOnClickListener(this)
        }

        fun bindData(
            data: Pair<LabelCategory, Any>, payloadData: UpdatePayload = UpdatePayload.UpdateAll
        ) {
            // The default UpdateAll rebinds every view, UpdateTitle refreshes only the count text,
            // and UpdateCover only reloads the image. For example, count 10 becoming 12 with the
            // same coverId yields UpdateTitle, and only the count is set to "12".
            val load = payloadData is UpdatePayload.UpdateAll
            if (load) titleView.text = data.first.title
            if (payloadData is UpdatePayload.UpdateTitle || load) {
                countView.text = data.first.count.toString()
            }

            if (payloadData is UpdatePayload.UpdateCover || load) {
                // Assumes the pair's second value is an ImageItem; any other type throws
                // ClassCastException here.
                Glide.with(context).load((data.second as ImageItem).localUri).centerCrop().into(thumbnail)
            }
        }

        override fun onClick(view: View?) {
            val position = absoluteAdapterPosition
            // NO_POSITION means the row is no longer tied to data, such as during removal, so the
            // tap is dropped.
            if (position == RecyclerView.NO_POSITION) return
            notifyLabelSelected(position)
        }
    }

    fun notifyLabelSelected(position: Int) {
        listener.onLabelClick(currentList[position].first)
    }

    private class DiffCallback : DiffUtil.ItemCallback<Pair<LabelCategory, Any>>() {
        override fun areItemsTheSame(
            oldItem: Pair<LabelCategory, Any>,
            newItem: Pair<LabelCategory, Any>,
        ): Boolean {
            // Rows count as the same item only when their version matches, so a row whose version
            // changes is handled as a removal plus an insertion rather than an update.
            return oldItem.first.version == newItem.first.version
        }

        /**
         * Only coverId and count are compared. When either differs, DiffUtil asks getChangePayload
         * for a payload; if both differ, it falls back to UpdateAll.
         */
        override fun areContentsTheSame(
            oldItem: Pair<LabelCategory, Any>,
            newItem: Pair<LabelCategory, Any>,
        ): Boolean = oldItem.first.coverId == newItem.first.coverId && oldItem.first.count == newItem
            .first.count

        // Only the cover changed -> cover payload; only the count changed -> count payload.
        override fun getChangePayload(
            oldItem: Pair<LabelCategory, Any>,
            newItem: Pair<LabelCategory, Any>,
        ): Any? = if (
            oldItem.first.coverId != newItem.first.coverId && oldItem.first.count == newItem.first.count
        ) UpdatePayload.UpdateCover else if (
            oldItem.first.coverId == newItem.first.coverId && oldItem.first.count != newItem.first.count
        ) UpdatePayload.UpdateTitle else UpdatePayload.UpdateAll
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindHolder(holder, position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        bindHolderWithPayloads(holder, position, payloads)
    }

    /**
     * Tells bindData which views a change touches; the full bind uses UpdateAll.
     */
    sealed interface UpdatePayload {
        data object UpdateAll : UpdatePayload
        data object UpdateCover : UpdatePayload
        data object UpdateTitle : UpdatePayload
    }
}
