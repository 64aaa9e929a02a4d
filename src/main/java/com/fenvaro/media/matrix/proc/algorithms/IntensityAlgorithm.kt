/*
 * Base for single-value controls: it keeps one float in Kotlin and gives subclasses a shared
 * parameter writer, while each subclass's setter does the native write.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

abstract class IntensityAlgorithm(key: AlgorithmKey) : Algorithm(key) {

    open val params: ParamWriter = ParamWriter(handle)

    @JvmField
    protected var intensity: Float = 0f

    fun getIntensity(): Float {
        return intensity
    }

    open fun getCurrentIntensity(): Float {
        return intensity
    }

    fun setIntensity(intensity: Float) {
        this.intensity = intensity
    }
}
