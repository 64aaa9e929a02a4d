package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class SquareImageView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttrs: Int = 0) :
    AppCompatImageView(context, attributeSet, defStyleAttrs) {
    // Width spec is used for both dimensions to keep the image square
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec is ignored, so a view 120 px wide is also 120 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
