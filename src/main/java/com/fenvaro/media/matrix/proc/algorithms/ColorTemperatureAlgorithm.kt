/*
 * Colour temperature is stored as the inherited intensity and sent unscaled to native, and applyTo
 * copies it only when it is nonzero.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class ColorTemperatureAlgorithm : IntensityAlgorithm(AlgorithmKey.BASE_COLOR_TEMPERATURE) {

    init {
        // This touches only the Kotlin field; native receives no temperature value until
        // setTemperature is called.
        setIntensity(0f)
    }

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as ColorTemperatureAlgorithm
        if (this.getIntensity() == 0f) {
            return
        }
        dstA.setTemperature(this.getIntensity())
    }

    fun setTemperature(intensity: Float) {
        setIntensity(intensity)
        params.setFloat("temperature", intensity)
    }

    companion object {
    }
}
