/*
 * Holds the detail screen's window bar state and a stream of one-off screen events, each posted
 * from viewModelScope so callers never suspend. state is a StateFlow that keeps the latest bar
 * request and replays it to new collectors such as the activity. events is a SharedFlow without
 * replay, so an event sent while nothing collects is dropped.
 */
package fenvaro.gallery.selector.ui.detail

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope

import fenvaro.gallery.selector.data.MediaItem

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class GallerySelectorViewModel(application: Application) : AndroidViewModel(application) {
    private val mutableState: MutableStateFlow<WindowBarsState> = MutableStateFlow(WindowBarsState.Initial)
    val state: StateFlow<WindowBarsState> = mutableState
    /**
     * No replay and no extra buffer: emit waits until every current subscriber has taken the
     * event.
     */
    private val mutableEvents: MutableSharedFlow<GallerySelectorEvent> = MutableSharedFlow()
    val events: SharedFlow<GallerySelectorEvent> = mutableEvents

    fun showSystemBars(visible: Boolean) {
        viewModelScope.launch { mutableState.emit(WindowBarsState.Show(visible)) }
    }

    /**
     * The flag is true when the user asked for full screen; a dismiss drag then leaves the bars
     * hidden.
     */
    fun hideSystemBars(visible: Boolean = false) {
        viewModelScope.launch { mutableState.emit(WindowBarsState.Hide(visible)) }
    }

    /** The shared item's page is in place: the postponed enter transition may start. */
    fun transitionReady() {
        viewModelScope.launch { mutableEvents.emit(TransitionState.Ready) }
    }

    fun reloadItems() {
        viewModelScope.launch { mutableEvents.emit(GallerySelectorEvent.ReloadItems) }
    }

    fun finishScreen() {
        viewModelScope.launch { mutableEvents.emit(GallerySelectorEvent.FinishScreen) }
    }

    fun selectMediaItem(position: Int, mediaItem: MediaItem) {
        viewModelScope.launch {
            mutableEvents.emit(GallerySelectorEvent.SelectMediaItem(position, mediaItem))
        }
    }
}
