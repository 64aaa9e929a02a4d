/*
 * Shows the document correction screen for a still image. The raw pixel bytes come from the shared
 * DataHolder, and the size, save path and location come from the intent. The window draws edge to
 * edge behind black system bars, and the correction fragment finishes the activity when it is
 * done.
 */
package com.fenvaro.mediacv.view

import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.fenvaro.camera10.activity.BaseActivity
import com.fenvaro.camera10.data.DataHolder
import com.fenvaro.camera10.dynamic.DynamicManager
import com.fenvaro.mediacv.R
import correctcallback.FragmentCallback
import imagecorrect.CorrectionFragmentFactory
import java.nio.ByteBuffer

class DocumentCorrectActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.document_correct_activity)
        window.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.BLACK
            navigationBarColor = Color.BLACK
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // The cutout mode exists only from Android P on; short edges lets content extend into a
        // notch on the screen's short sides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.apply {
                val lp = attributes
                lp.apply {
                    layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                }
                attributes = lp
            }
        }

        val data = DataHolder.getInstance().getData(DynamicManager.KEY_IMAGE_DATA)
        // Without stored image data no fragment is shown, and the activity stays on its bare
        // layout.
        data?.let { it ->
            val width = intent.getIntExtra(DynamicManager.EXTRA_WIDTH, 0)
            val height = intent.getIntExtra(DynamicManager.EXTRA_HEIGHT, 0)
            val filePath = intent.getStringExtra(DynamicManager.EXTRA_SAVE_PATH)
            val location = intent.getParcelableExtra<Location>(DynamicManager.EXTRA_LOCATION)

            // A width or height missing from the intent defaults to 0, which createBitmap rejects.
            // The byte array must hold width x height x 4 bytes, so 1920 x 1080 needs 8294400.
            val imageBitmap = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888)
            imageBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(it as ByteArray))

            CorrectionFragmentFactory.newInstance(0, imageBitmap, filePath,
                Bitmap.CompressFormat.JPEG, object : FragmentCallback {
                    override fun onFinished(fragment: Fragment) {
                        finish()
                    }

                }, true, location
            ).show(supportFragmentManager,"ImageCorrectFragment")
        }
    }
}
