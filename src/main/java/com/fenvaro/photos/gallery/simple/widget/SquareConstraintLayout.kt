package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

class SquareConstraintLayout @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttrs: Int = 0) :
    ConstraintLayout(context, attributeSet, defStyleAttrs) {
    // Width spec is used for both dimensions to keep the layout square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored, so a cell 300 px wide is also 300 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
