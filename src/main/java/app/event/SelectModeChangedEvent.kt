package app.event

/** Posted when an album page enters or leaves select mode. */
class SelectModeChangedEvent(val isSelectMode: Boolean)
