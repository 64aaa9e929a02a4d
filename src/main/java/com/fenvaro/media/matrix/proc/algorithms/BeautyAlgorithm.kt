/*
 * Holds four face and skin intensities, writing each to the native parameter block as it is set,
 * and applyTo copies the nonzero ones onto another beauty instance. Construction also loads a
 * lookup image from assets on a background coroutine, so its frame handle reaches native some time
 * after the constructor returns.
 */
package com.fenvaro.media.matrix.proc.algorithms

import android.content.res.AssetManager
import frames.Frame
import keys.AlgorithmKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BeautyAlgorithm(assetManager: AssetManager) : Algorithm(AlgorithmKey.BEAUTY) {

    companion object {
    }

    private val params: ParamWriter

    private var skinSmoothIntensity: Float = 0.0f
    private var skinColorIntensity: Float = 0.0f
    private var eyeMagnifyIntensity: Float = 0.0f
    private var faceSlimIntensity: Float = 0.0f

    init {
        // The writer is assigned before the launch because the coroutine body writes through it.
        params = ParamWriter(handle)
        CoroutineScope(Dispatchers.Default).launch {
            val frame = Frame.loadFromAssets(assetManager, "skin_brightness_lut.png")
            // The handle is written only if the algorithm is enabled when loading finishes; if it
            // is disabled at that moment, the lookup frame is never set.
            if (isEnabled()) {
                params.setLong("lut_frame", frame.handle)
            }
        }
    }

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as BeautyAlgorithm
        // Zero counts as unset, so a source at 0 leaves the destination's value as it was instead
        // of resetting it.
        if (skinSmoothIntensity != 0f) {
            dstA.setSkinSmoothIntensity(skinSmoothIntensity)
        }
        if (skinColorIntensity != 0f) {
            dstA.setSkinColorIntensity(skinColorIntensity)
        }
        if (eyeMagnifyIntensity != 0f) {
            dstA.setEyeMagnifyIntensity(eyeMagnifyIntensity)
        }
        if (faceSlimIntensity != 0f) {
            dstA.setFaceSlimIntensity(faceSlimIntensity)
        }
    }

    fun setSkinSmoothIntensity(intensity: Float) {
        skinSmoothIntensity = intensity
        params.setFloat("skin_smooth_intensity", intensity)
    }

    fun setSkinColorIntensity(intensity: Float) {
        skinColorIntensity = intensity
        params.setFloat("skin_color_intensity", intensity)
    }

    fun setEyeMagnifyIntensity(intensity: Float) {
        eyeMagnifyIntensity = intensity
        params.setFloat("eye_magnify_intensity", intensity)
    }

    fun setFaceSlimIntensity(intensity: Float) {
        faceSlimIntensity = intensity
        params.setFloat("face_slim_intensity", intensity)
    }
}
