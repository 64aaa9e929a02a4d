/*
 * Hue adjustment kept as the inherited intensity and copied by applyTo only when it is nonzero.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class HueAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_HUE) {

    /**
     * This creates a second native parameter block for the same algorithm handle, and setHue
     * writes through it rather than through the inherited params.
     */
    private val params2 = ParamWriter(handle)

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as HueAlgorithm
        if (this.getIntensity() == 0f) {
            return
        }
        dstA.setHue(this.getIntensity())
    }

    fun setHue(intensity: Float) {
        setIntensity(intensity)
        params2.setFloat("hueAdjust", intensity)
    }

    companion object {

    }
}
