/*
 * One signed intensity drives two native values: positive input lowers highlights below 1, and
 * negative input raises shadows above 0.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey
import kotlin.math.abs

class ShadowsHighlightsAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_SHADOWS) {

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as ShadowsHighlightsAlgorithm
        if (this.getIntensity() == 0f) {
            return
        }
        dstA.setShadowsHighlights(this.getIntensity())
    }

    fun setShadowsHighlights(intensity: Float) {
        setIntensity(intensity)
        // The input is scaled by 0.2 and then split by sign: 2 gives 0.4, so highlights 0.6 and
        // shadows 0, while -2 gives highlights 1 and shadows 0.4.
        val intensityF = intensity * 0.2f
        val highlights = if (intensityF > 0f) {
            1f - intensityF
        } else {
            1f
        }
        val shadows = if (intensityF < 0f) {
            abs(intensityF)
        } else {
            0f
        }
        params.setFloat("highlights", highlights)
        params.setFloat("shadows", shadows)
    }

    companion object {
    }
}
