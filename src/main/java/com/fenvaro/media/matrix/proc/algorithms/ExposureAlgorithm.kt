/*
 * Exposure is stored as the inherited intensity and passed unscaled to native under "exposure";
 * applyTo copies only a nonzero value, so zero on the source never clears the destination.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class ExposureAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_EXPOSURE) {

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as ExposureAlgorithm
        if (this.getIntensity() == 0f) {
            return
        }
        dstA.setExposure(this.getIntensity())
    }

    fun setExposure(intensity: Float) {
        setIntensity(intensity)
        params.setFloat("exposure", intensity)
    }

    companion object {

    }
}
