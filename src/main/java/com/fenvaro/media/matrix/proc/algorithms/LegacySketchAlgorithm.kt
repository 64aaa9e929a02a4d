/*
 * Registers the sketch algorithm and a parameter writer but sets no parameters, and applyTo copies
 * nothing.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class LegacySketchAlgorithm : Algorithm(AlgorithmKey.LEGACY_SKETCH) {

    private val params: ParamWriter

    private var enabled2 = true

    init {
        params = ParamWriter(handle)
    }

    override fun applyTo(dstAlgorithm: Algorithm) {

    }

    companion object {

    }
}
