/*
 * Carries a type id, an input size and a preview flag, writing each to native as it is set, and
 * applyTo copies them onto another instance.
 */
package com.fenvaro.media.matrix.proc.algorithms

import keys.AlgorithmKey

class LegacyCameraAlgorithm : Algorithm(AlgorithmKey.LEGACY_CAMERA) {

    private val params: ParamWriter = ParamWriter(handle)

    private var typeId: Long = 0
    private var inputWidth: Int = 0
    private var inputHeight: Int = 0
    private var isPreview: Boolean = false

    /**
     * A zero id, width or height counts as unset and is skipped, but the preview flag is always
     * copied, so false on the source overwrites true on the destination.
     */
    override fun applyTo(dstAlgorithm: Algorithm) {
        val dstA = dstAlgorithm as LegacyCameraAlgorithm
        if (typeId != 0L) {
            dstA.setTypeId(typeId)
        }
        if (inputWidth != 0) {
            dstA.setInputWidth(inputWidth)
        }
        if (inputHeight != 0) {
            dstA.setInputHeight(inputHeight)
        }
        dstA.setPreview(isPreview)
    }

    fun setTypeId(typeId: Long) {
        this.typeId = typeId
        params.setLong("type_id", typeId)
    }

    fun setInputWidth(inputWidth: Int) {
        this.inputWidth = inputWidth
        params.setInt("input_width", inputWidth)
    }

    fun setInputHeight(inputHeight: Int) {
        this.inputHeight = inputHeight
        params.setInt("input_height", inputHeight)
    }

    fun setPreview(preview: Boolean) {
        isPreview = preview
        params.setBoolean("is_preview", isPreview)
    }

    companion object {

    }
}
