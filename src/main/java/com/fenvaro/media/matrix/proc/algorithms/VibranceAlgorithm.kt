/*
 * Adjusts vibrance using the inherited intensity field; applyTo copies the value only when it is
 * nonzero.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class VibranceAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_VIBRANCE) {

    companion object {}

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstVibrance = dstAlgorithm as VibranceAlgorithm
        if (intensity != 0f) {
            dstVibrance.setVibrance(intensity)
        }
    }

    fun setVibrance(vibrance: Float) {
        this.intensity = vibrance
        // Adding 0.0f leaves the value unchanged, so 0.3 writes 0.3.
        params.setFloat("vibrance", vibrance + 0.0f)
    }
}
