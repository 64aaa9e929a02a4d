package cvapi

import android.content.Context
import android.graphics.Bitmap
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.camera10.view.DocumentsShapeView

/**
 * The on-demand "mediacv" module: live document edge detection on preview frames and still image
 * processing (dehaze).
 */
interface MediacvApi {
    fun initMediacvModel(context: Context, lifecycleOwner: LifecycleOwner, listener: TextureListener)

    fun setDestinationSize(Width: Int, height: Int)

    fun bindDetectorView(documentsShapeView: DocumentsShapeView)

    suspend fun process(bitmap: Bitmap): Bitmap?

    fun release()
}
