package gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.fenvaro.photos.gallery.simple.ui.detail.camera.CameraSimpleDetailActivity

/**
 * Opens the camera viewer on a saved photo or video, paging through the other media of its folder.
 */
object GalleryLauncher {
    @JvmStatic
    fun open(context: Context, uri: Uri, path: String?, newTask: Boolean) {
        val intent = Intent(context, CameraSimpleDetailActivity::class.java)
            .setData(uri)
            .putExtra("key-album-path", path)
        if (newTask || context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
