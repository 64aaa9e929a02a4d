package fenvaro.gallery.selector.ui.detail

import fenvaro.gallery.selector.data.MediaItem

/** What the selector preview's view model tells its screens, one time each. */
sealed class GallerySelectorEvent {
    object ReloadItems : GallerySelectorEvent()
    object FinishScreen : GallerySelectorEvent()
    class SelectMediaItem(val position: Int, val mediaItem: MediaItem) : GallerySelectorEvent()
}

/** The shared element enter transition may run: the shared item's page is in place. */
sealed class TransitionState : GallerySelectorEvent() {
    object Ready : TransitionState()
}

/**
 * The system bars asked for: [Show], or [Hide]; a hide with [Hide.visible] set was asked by the
 * user, so a dismiss drag leaves the bars hidden.
 */
sealed class WindowBarsState {
    object Initial : WindowBarsState()
    data class Show(val visible: Boolean) : WindowBarsState()
    data class Hide(val visible: Boolean) : WindowBarsState()
}
