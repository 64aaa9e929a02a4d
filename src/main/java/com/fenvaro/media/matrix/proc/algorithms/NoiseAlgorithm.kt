/*
 * Adds grain with an amount and a size, each kept in a field and written to its own native
 * parameter; applyTo copies these values into another NoiseAlgorithm.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class NoiseAlgorithm : Algorithm(AlgorithmKey.BASE_NOISE) {

    companion object

    private val params: ParamWriter = ParamWriter(nativeHandle)

    var grainAmount: Float = 0.0f
        set(value) {
            field = value
            params.setFloat("grain_amount", value)
        }
    private var grainSize: Float = 0.0f

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstNoiseAlgorithm = dstAlgorithm as NoiseAlgorithm
        // Zero means unset, so if this value is 0.0 and the destination holds 0.5, the destination
        // keeps 0.5.
        if(grainAmount != 0.0f) {
            dstNoiseAlgorithm.grainAmount = grainAmount
        }
        if(grainSize != 0.0f) {
            dstNoiseAlgorithm.setGrainSize(grainSize)
        }
    }

    fun setGrainSize(grainSize: Float) {
        this.grainSize = grainSize
        params.setFloat("grain_size", grainSize)
    }
}
