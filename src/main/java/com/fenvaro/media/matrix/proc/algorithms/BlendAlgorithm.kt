package com.fenvaro.media.matrix.proc.algorithms

import android.graphics.Bitmap
import frames.Frame
import keys.AlgorithmKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class BlendAlgorithm : Algorithm(AlgorithmKey.BASE_BLEND) {

    companion object {
    }

    private val params: ParamWriter

    private var blendBitmap: Bitmap? = null
    private var blendType: Int = 0

    init {
        params = ParamWriter(handle)
    }

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as BlendAlgorithm
        blendBitmap?.let { bitmap ->
            val tempBitmap = Bitmap.createBitmap(bitmap)
            // Blocking load, so the destination's frame is set before applyTo returns.
            dstA.applyBlend(tempBitmap, true, blendType)
        }
    }

    /**
     * blendType goes to native right away; the frame handle follows once loading completes.
     */
    fun applyBlend(blendBitmap: Bitmap, blocking: Boolean = false, blendType: Int = 0) {
        this.blendBitmap = blendBitmap
        this.blendType = blendType
        params.setInt("blend_type", blendType)
        if (blocking) {
            // Loads the frame on the calling thread
            runBlocking {
                val frame = Frame.loadFromBitmap(blendBitmap)
                params.setLong("src_image_frame", frame.handle)
            }
        } else {
            // Asynchronous path: the frame handle is written only if this bitmap is still the
            // current one when loading finishes, so native matches the stored bitmap.
            CoroutineScope(Dispatchers.Default).launch {
                val frame = Frame.loadFromBitmap(blendBitmap)
                if (this@BlendAlgorithm.blendBitmap === blendBitmap) {
                    params.setLong("src_image_frame", frame.handle)
                }
            }
        }
    }
}
