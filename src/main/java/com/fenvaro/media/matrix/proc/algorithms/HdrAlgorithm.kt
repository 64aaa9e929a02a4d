/*
 * Holds one boolean flag sent to native as "is_ldr"; applyTo copies nothing, so a destination
 * keeps its own flag.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class HdrAlgorithm : Algorithm(AlgorithmKey.BASE_HDR) {

    private val params: ParamWriter = ParamWriter(handle)

    private var ldr: Boolean = false

    override fun applyTo(dstAlgorithm: Algorithm) {

    }

    fun setLdr(ldr: Boolean) {
        this.ldr = ldr
        params.setBoolean("is_ldr", ldr)
    }

    companion object {

    }
}
