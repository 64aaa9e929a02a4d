/*
 * Adjusts sharpness using the inherited intensity field; applyTo copies it to another instance
 * only when nonzero.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class SharpnessAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_SHARPNESS) {

    companion object {}

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstSharpness = dstAlgorithm as SharpnessAlgorithm
        if (intensity != 0f) {
            dstSharpness.setSharpness(intensity)
        }
    }

    fun setSharpness(sharpness: Float) {
        this.intensity = sharpness
        // Passed through unchanged, with no offset, so a stored 0.4 writes 0.4.
        params.setFloat("sharpness", sharpness)
    }

}
