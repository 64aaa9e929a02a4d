/*
 * Adjusts saturation using the inherited intensity field; applyTo copies the value only when it is
 * nonzero.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class SaturationAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_SATURATION) {

    companion object {}

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstSat = dstAlgorithm as SaturationAlgorithm
        if (intensity != 0f) {
            dstSat.setSaturation(intensity)
        }
    }

    fun setSaturation(saturation: Float) {
        this.intensity = saturation
        // The native value is offset by one: a stored 0 becomes 1.0 and -0.5 becomes 0.5.
        params.setFloat("saturation", saturation + 1.0f)
    }
}
