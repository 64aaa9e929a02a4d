/*
 * Mirrors frames along one axis, keeps the chosen direction in a field so applyTo can copy it, and
 * writes it to the native parameter "is_horizontal".
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class MirrorAlgorithm : Algorithm(AlgorithmKey.BASE_MIRROR) {

    companion object

    private val params: ParamWriter = ParamWriter(nativeHandle)

    private var horizontal: Boolean = true

    override fun applyTo(dstAlgorithm: Algorithm) {
        (dstAlgorithm as MirrorAlgorithm).setHorizontal(horizontal)
    }

    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
        params.setBoolean("is_horizontal", horizontal)
    }
}
