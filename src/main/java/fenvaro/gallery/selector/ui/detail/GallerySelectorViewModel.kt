package fenvaro.gallery.selector.ui.detail

import android.app.Application

import androidx.lifecycle.a_2
import androidx.lifecycle.e0_2

import bi.g_2

import fenvaro.gallery.selector.data.MediaItem

import ei.A_2
import ei.E_2
import ei.G_2
import ei.O_2
import ei.Q_2
import ei.z_2

internal class GallerySelectorViewModel(application: Application) : a_2(application) {
    /**
     * Starts as Initial, which the activity ignores, so bars keep their launch state until a show
     * or hide call.
     */
    private val mutableState: A_2<WindowBarsState> = Q_2.a(WindowBarsState.Initial)
    val state: O_2<WindowBarsState> = mutableState
    private val mutableEvents: z_2<GallerySelectorEvent> = G_2.b()
    val events: E_2<GallerySelectorEvent> = mutableEvents

    fun showSystemBars(visible: Boolean) {
        // Each call emits from its own coroutine, so the caller never waits on the emission.
        g_2.d(e0_2.a(this)) { mutableState.emit(WindowBarsState.Show(visible)) }
    }

    /**
     * With the default false the resulting Hide state is ignored by the activity.
     */
    fun hideSystemBars(visible: Boolean = false) {
        g_2.d(e0_2.a(this)) { mutableState.emit(WindowBarsState.Hide(visible)) }
    }

    fun reloadItems() {
        g_2.d(e0_2.a(this)) { mutableEvents.emit(GallerySelectorEvent.ReloadItems) }
    }

    fun finishScreen() {
        g_2.d(e0_2.a(this)) { mutableEvents.emit(GallerySelectorEvent.FinishScreen) }
    }

    fun selectMediaItem(position: Int, mediaItem: MediaItem) {
        g_2.d(e0_2.a(this)) {
            mutableEvents.emit(GallerySelectorEvent.SelectMediaItem(position, mediaItem))
        }
    }
}
