package actions

import android.provider.MediaStore
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import fenvaro.gallery.data.structure.bean.MediaItem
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

    /** Asks the user, through the system's write request, to let the app change [media]. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun requestForResult(fragment: Fragment, media: List<MediaItem>, requestCode: Int) {
        val request = MediaStore.createWriteRequest(fragment.requireContext().contentResolver, media.map { it.getContentUri() })
        fragment.startIntentSenderForResult(request.intentSender, requestCode, null, 0, 0, 0, null)
    }

    /** With [force], asks the screens showing media to load them again. */
    @JvmStatic
    fun refresh(fragment: Fragment, force: Boolean) {
        if (force) EventBus.getDefault().post(MemoryUpdatedEvent())
    }
}
