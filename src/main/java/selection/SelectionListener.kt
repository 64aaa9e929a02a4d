package selection

/** Told by [SelectionManager] of each item picked or dropped, and of the counts each change moved. */
abstract class SelectionListener {
    abstract fun onItemAdded(item: Any)

    abstract fun onItemRemoved(item: Any)

    abstract fun onSelectionChanged(select: Int, unselect: Int)
}
