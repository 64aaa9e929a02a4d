package app.event

/** Posted when the selected albums change. */
class SelectionChangedEvent(val count: Int, val isAllSelected: Boolean)
