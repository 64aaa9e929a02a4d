/*
 * Registers the background blur algorithm with a parameter writer, but applyTo copies no settings.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class BackgroundBlurAlgorithm : Algorithm(AlgorithmKey.BACKGROUND_BLUR) {

    private val params = ParamWriter(handle)

    override fun applyTo(dstAlgorithm: Algorithm) {

    }
}
