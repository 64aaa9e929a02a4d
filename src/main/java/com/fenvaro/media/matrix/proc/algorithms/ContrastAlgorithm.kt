/*
 * Contrast control on IntensityAlgorithm, where applyTo skips a zero intensity.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class ContrastAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_CONTRAST) {

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as ContrastAlgorithm
        if (this.getIntensity() == 0f) {
            return
        }
        dstA.setContrast(this.getIntensity())
    }

    fun setContrast(intensity: Float) {
        setIntensity(intensity)
        // Native gets an offset value: intensity 0 is sent as 1.0, 0.5 as 1.5 and -1 as 0.
        params.setFloat("contrast", intensity + 1)
    }

    companion object {

    }
}
