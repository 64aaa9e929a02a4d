package selection

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * The items picked on the select screens and their previews, in the order they were picked. A
 * listener is told of each change until its lifecycle is destroyed.
 */
object SelectionManager {
    private val items = ArrayList<Any>()
    private val listeners = ArrayList<SelectionListener>()

    fun isSelected(item: Any): Boolean = items.contains(item)

    fun selectedCount(): Int = items.size

    fun select(item: Any) {
        if (items.contains(item)) return
        items.add(item)
        listeners.toList().forEach {
            it.onItemAdded(item)
            it.onSelectionChanged(1, 0)
        }
    }

    fun unselect(item: Any) {
        if (!items.remove(item)) return
        listeners.toList().forEach {
            it.onItemRemoved(item)
            it.onSelectionChanged(0, 1)
        }
    }

    /** Drops every pick, as [unselect] does each. */
    fun clear() = items.toList().forEach(::unselect)

    fun addListener(lifecycle: Lifecycle, listener: SelectionListener) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        listeners.add(listener)
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) listeners.remove(listener)
        })
    }
}
