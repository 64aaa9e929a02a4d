/*
 * Brightness control on IntensityAlgorithm: the stored intensity keeps the caller's value, while
 * native receives a scaled one.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class BrightnessAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_BRIGHTNESS) {

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as BrightnessAlgorithm
        if (this.getIntensity() == 0f) {
            return
        }
        dstA.setBrightness(this.getIntensity())
    }

    fun setBrightness(intensity: Float) {
        setIntensity(intensity)
        // Native sees a fifth of the input, so 1.0 is sent as 0.2 and -0.5 as -0.1.
        params.setFloat("brightness", intensity * 0.2f)
    }

    companion object {

    }
}
