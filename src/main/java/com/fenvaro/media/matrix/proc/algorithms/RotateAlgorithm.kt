/*
 * Rotates frames by an integer amount kept in a field and written to the native "rotation"
 * parameter.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class RotateAlgorithm : Algorithm(AlgorithmKey.BASE_ROTATE) {

    companion object


    private val params = ParamWriter(nativeHandle)
    private var rotation: Int = 0

    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstRotateAlgorithm = dstAlgorithm as RotateAlgorithm
        // A zero rotation is skipped, so the destination keeps its current rotation.
        if(rotation != 0) {
            dstRotateAlgorithm.setRotation(rotation)
        }

    }

    fun setRotation(rotation: Int) {
        this.rotation = rotation
        params.setInt("rotation", rotation)
    }
}
