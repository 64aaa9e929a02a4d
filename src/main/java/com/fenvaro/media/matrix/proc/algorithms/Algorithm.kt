/*
 * Base for native image-processing algorithms: construction registers the instance with the native
 * bridge and keeps the handle it returns, and subclasses push their settings through a ParamWriter
 * built from that handle. The enabled flag is kept only on the Kotlin side here.
 */
package com.fenvaro.media.matrix.proc.algorithms

import com.fenvaro.media.matrix.proc.GpuImageProcNativeBridge
import keys.AlgorithmKey

abstract class Algorithm(key: AlgorithmKey) {

    /**
     * This runs before any subclass initializer, so a subclass's own fields are still unset when
     * this object is handed to the bridge.
     */
    val handle = GpuImageProcNativeBridge.createAlgorithm(key.value, this)

    val nativeHandle: Long
        get() = handle

    private var enabled: Boolean = true

    fun isEnabled(): Boolean {
        return enabled
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    abstract fun applyTo(dstAlgorithm: Algorithm)

    // Writes named parameters to the native parameter block of an algorithm
    inner class ParamWriter(algorithmHandle: Long) {

        private val handle: Long = GpuImageProcNativeBridge.createParams(algorithmHandle)

        fun setFloat(paramName: String, value: Float) {
            GpuImageProcNativeBridge.setFloatParam(handle, paramName, value)
        }

        fun setInt(paramName: String, value: Int) {
            GpuImageProcNativeBridge.setIntParam(handle, paramName, value)
        }

        fun setLong(paramName: String, value: Long) {
            GpuImageProcNativeBridge.setLongParam(handle, paramName, value)
        }

        fun setBoolean(paramName: String, value: Boolean) {
            GpuImageProcNativeBridge.setBoolParam(handle, paramName, value)
        }
    }
}
