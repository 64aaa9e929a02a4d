package actions

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import memory.MemoryUpdatedEvent
import org.greenrobot.eventbus.EventBus

/**
 * What a detail page asks of the screen around it: full screen (system bars hidden) and a reload
 * of the media after something changed them.
 */
object AlbumMediaActions {
    @JvmStatic
    fun setFullScreen(fragment: Fragment, fullScreen: Boolean) {
        val window = fragment.activity?.window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (fullScreen) {
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }

    /** With [force], asks the screens showing media to load them again. */
    @JvmStatic
    fun refresh(fragment: Fragment, force: Boolean) {
        if (force) EventBus.getDefault().post(MemoryUpdatedEvent())
    }
}
