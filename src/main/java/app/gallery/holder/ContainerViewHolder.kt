/*
 * Holds the ViewGroup found under R.id.container in the item view, so callers can place views
 * inside it.
 */
package app.gallery.holder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.gallery.R

class ContainerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val container: ViewGroup = itemView.findViewById(R.id.container)

}
