/*
 * Single-method callback for a click on a possibly null CleanItem.
 */
package listener

import model.CleanItem

fun interface OnCleanItemClickListener {
    fun onItemClick(item: CleanItem?)
}
