/*
 * Wraps an EditText whose background is one rounded GradientDrawable; the colour setters change
 * that drawable in place, and setMaxLength caps the text length.
 */
package com.fenvaro.notes.encryption.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** The field for an emailed code: a filled block with a border, a fixed number of characters. */
class VerifyCodeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {
    private val block = GradientDrawable().apply { cornerRadius = 8f * resources.displayMetrics.density }

    init {
        background = block
    }

    fun setMaxLength(length: Int) {
        // Replaces any filters already set with just this length cap.
        filters = arrayOf(InputFilter.LengthFilter(length))
    }

    fun setShowCursor(show: Boolean) {
        isCursorVisible = show
    }

    fun setBlockColor(color: Int) {
        block.setColor(color)
    }

    fun setBorderColor(color: Int) {
        // Border width is the density truncated to whole pixels, at least 1: a density of 2.75
        // gives 2.
        block.setStroke(resources.displayMetrics.density.toInt().coerceAtLeast(1), color)
    }
}
