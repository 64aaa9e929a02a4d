package frames

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge

/**
 * An image handed to the image-processing library; handle is the id algorithms are given.
 */
open class Frame(val bitmap: Bitmap?) {

    val handle: Long = GpuImageProcNativeBridge.register(this)

    companion object {
        @JvmStatic
        fun loadFromBitmap(bitmap: Bitmap): Frame = Frame(bitmap)

        @JvmStatic
        fun loadFromAssets(assetManager: AssetManager, file: String): Frame =
            Frame(assetManager.open(file).use { BitmapFactory.decodeStream(it) })
    }
}
