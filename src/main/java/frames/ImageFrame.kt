package frames

import android.content.res.AssetManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * A decoded image (lookup tables and the like) loaded from a file, an asset or a resource.
 */
class ImageFrame(bitmap: Bitmap?) : Frame(bitmap) {

    class Loader {
        fun loadFromFile(path: String): ImageFrame = ImageFrame(BitmapFactory.decodeFile(path))

        fun loadFromAsset(assetManager: AssetManager, file: String): ImageFrame =
            ImageFrame(assetManager.open(file).use { BitmapFactory.decodeStream(it) })

        fun loadFromResource(resources: Resources, resId: Int): ImageFrame =
            ImageFrame(BitmapFactory.decodeResource(resources, resId))
    }

    companion object {
        @JvmField
        val loader = Loader()
    }
}
