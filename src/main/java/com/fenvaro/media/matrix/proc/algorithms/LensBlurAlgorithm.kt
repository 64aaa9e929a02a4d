/*
 * Holds a blur intensity and a lens radius in its own private fields, separate from
 * IntensityAlgorithm, and writes each to native when it is set.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class LensBlurAlgorithm : Algorithm(AlgorithmKey.LENS_BLUR) {

    private val params: ParamWriter

    private var intensity: Float = 0f

    private var lensRadius: Float = 0f

    init {
        params = ParamWriter(handle)
    }

    fun getIntensity(): Float {
        return intensity
    }

    override fun applyTo(dstAlgorithm: Algorithm) {
        // Unlike the controls that skip zero, both values are copied unconditionally, so a zero on
        // the source does reset the destination.
        val dstBlur = dstAlgorithm as LensBlurAlgorithm
        dstBlur.setIntensity(intensity)
        dstBlur.setLensRadius(lensRadius)
    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
        params.setFloat("intensity", intensity)
    }

    fun setLensRadius(lensRadius: Float) {
        this.lensRadius = lensRadius
        params.setFloat("lens_radius", lensRadius)
    }

    companion object {

    }
}
