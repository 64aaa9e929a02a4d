/*
 * Keeps a radius and a strength, each written to the native block when set and copied onto another
 * instance by applyTo.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class DarkCornerAlgorithm : Algorithm(AlgorithmKey.BASE_DARK_CORNER) {

    private val params = ParamWriter(handle)

    private var strength = 0f
    private var radius = 0f

    /**
     * The two values are checked on their own: a nonzero radius is copied before the early return,
     * so a zero strength still lets the radius through.
     */
    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as DarkCornerAlgorithm
        if (this.radius != 0f) {
            dstA.setRadius(this.radius)
        }
        if (this.strength == 0f) {
            return
        }
        dstA.setStrength(this.strength)
    }

    companion object {

    }

    fun setRadius(radius: Float) {
        this.radius = radius
        params.setFloat("radius", radius)
    }

    fun setStrength(strength: Float) {
        this.strength = strength
        params.setFloat("strength", strength)
    }
}
