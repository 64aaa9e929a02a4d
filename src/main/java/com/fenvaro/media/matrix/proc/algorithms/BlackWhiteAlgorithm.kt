/*
 * Black-and-white strength is held as the inherited intensity and sent unchanged under
 * "intensity"; applyTo skips zero, so a source at 0 leaves the destination as it was.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class BlackWhiteAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_BLACK_WHITE) {

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as BlackWhiteAlgorithm
        if (this.getIntensity() == 0f) {
            return
        }
        dstA.setBlackWhiteIntensity(this.getIntensity())
    }

    fun setBlackWhiteIntensity(intensity: Float) {
        setIntensity(intensity)
        params.setFloat("intensity", intensity)
    }

    companion object {
    }
}
