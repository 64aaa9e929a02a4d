/*
 * newInstance puts the mode, save folder, format name, full-screen flag and location in the
 * arguments, but sets the bitmap and callback as plain properties. A recreated fragment therefore
 * comes back without an image and dismisses itself. Saving takes QuadView's corners and has the
 * native image library straighten that quadrilateral into a new bitmap. The result is compressed
 * in the chosen format and inserted into the media store. Both save and cancel dismiss the dialog
 * and then notify the callback.
 */
package imagecorrect

import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.fenvaro.media.cv.MediaCVJava
import correctcallback.FragmentCallback
import hd.camera.sticker.filter.R
import media.save.MediaStoreHelper
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Builds the document correction screen: the captured image with the document's four corners to
 * adjust; saving straightens the quadrilateral into a rectangle and stores it in the save folder.
 */
object CorrectionFragmentFactory {
    @JvmStatic
    fun newInstance(mode: Int, bitmap: Bitmap, savePath: String?, format: Bitmap.CompressFormat,
                    callback: FragmentCallback, fullScreen: Boolean, location: Location?): DialogFragment {
        val fragment = CorrectionFragment()
        fragment.image = bitmap
        fragment.callback = callback
        fragment.arguments = Bundle().apply {
            putInt("mode", mode)
            putString("save_path", savePath)
            // Stored by enum name and turned back into the enum with valueOf in save.
            putString("format", format.name)
            putBoolean("full_screen", fullScreen)
            putParcelable("location", location)
        }
        return fragment
    }
}

class CorrectionFragment : DialogFragment() {
    var image: Bitmap? = null
    var callback: FragmentCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        if (requireArguments().getBoolean("full_screen")) {
            setStyle(STYLE_NO_FRAME, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.image_correct_fragment, container, false)
        val quadView = view.findViewById<QuadView>(R.id.correct_quad_view)
        val bitmap = image
        if (bitmap == null) {
            // Recreated without its image: nothing to correct.
            dismissAllowingStateLoss()
            return view
        }
        quadView.setImage(bitmap)
        view.findViewById<View>(R.id.correct_cancel).setOnClickListener { finish() }
        view.findViewById<View>(R.id.correct_save).setOnClickListener {
            // The save finishes before finish runs, so the callback hears of the end only after
            // the image is inserted.
            save(bitmap, quadView.corners())
            finish()
        }
        return view
    }

    /**
     * Allowing state loss keeps the dismiss from throwing when the host's state is already saved.
     */
    private fun finish() {
        dismissAllowingStateLoss()
        callback?.onFinished(this)
    }

    private fun save(bitmap: Bitmap, corners: FloatArray) {
        // edge gives the distance between two corners, with a and b being x indices into the x,y
        // array; each output side takes the longer of its two opposite edges.
        fun edge(a: Int, b: Int) = Math.hypot((corners[b] - corners[a]).toDouble(), (corners[b + 1] - corners[a + 1]).toDouble())
        // Example: corners (0,0), (100,0), (110,80), (0,90) give top 100 and bottom about 110.5,
        // so width 110, and left 90 and right about 80.6, so height 90.
        val width = maxOf(edge(0, 2), edge(6, 4)).toInt().coerceAtLeast(1)
        val height = maxOf(edge(0, 6), edge(2, 4)).toInt().coerceAtLeast(1)
        // Eight floats of 4 bytes make 32 bytes, written in ByteBuffer's default big-endian order
        // and in the corners' order.
        val points = ByteBuffer.allocate(32)
        corners.forEach { points.putFloat(it) }
        val frame = MediaCVJava.correctQuadrilateralBitmap(bitmap, points.array(), width, height)
        // The size comes from the returned frame rather than the requested width and height; the
        // copied buffer must hold width times height times 4 bytes.
        val result = Bitmap.createBitmap(MediaCVJava.getImageFrameWidth(frame), MediaCVJava.getImageFrameHeight(frame),
            Bitmap.Config.ARGB_8888)
        result.copyPixelsFromBuffer(ByteBuffer.wrap(MediaCVJava.getImageFrameBuffer(frame)!!))
        // The native frame is released only after its pixels are copied into the bitmap.
        MediaCVJava.releaseImageFrame(frame)

        val args = requireArguments()
        val format = Bitmap.CompressFormat.valueOf(args.getString("format")!!)
        val stream = ByteArrayOutputStream()
        result.compress(format, 95, stream)
        // JPEG maps to "jpg" and any other format to its lower-cased name, for example "png".
        val extension = if (format == Bitmap.CompressFormat.JPEG) "jpg" else format.name.lowercase()
        val now = System.currentTimeMillis()
        val title = "DOC_$now"
        // Under scoped storage the caller passes the folder relative to DCIM, else a full path.
        val folder = args.getString("save_path") ?: "Camera"
        // For example, with no save path given, the folder under scoped storage is DCIM/Camera/.
        val path = if (MediaStoreHelper.scopedStorage) "${Environment.DIRECTORY_DCIM}/$folder/" else folder
        @Suppress("DEPRECATION")
        val location = args.getParcelable<Location>("location")
        MediaStoreHelper.insertImage(requireContext().contentResolver, title, "$title.$extension", now, location, 0,
            null, stream.toByteArray(), result.width, result.height, path)
    }
}
