/*
 * Tints an image view's drawable with a color filter picked from four colors by its enabled,
 * selected and pressed state. The colors come from the view's attributes when it is built, and the
 * normal tint is applied straight away. Each state hook then sets the filter again from the
 * current state. Disabled takes precedence in every hook.
 */
package com.fenvaro.photos.gallery.simple.widget.colorfilter

import resources.ColorFilterStyleable
import graphics.ColorFilters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

@SuppressLint("CustomViewStyleable")
class ColorFilterImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Each tint stays white when its attribute is missing, because the current value is passed to
     * getColor as the fallback.
     */
    private var normalColor: Int = Color.WHITE
    private var selectedColor: Int = Color.WHITE
    private var disabledColor: Int = Color.WHITE
    private var pressedColor: Int = Color.WHITE

    init {
        val typedArray = context.obtainStyledAttributes(attrs, ColorFilterStyleable.attrs)
        normalColor = typedArray.getColor(ColorFilterStyleable.normalColor, normalColor)
        selectedColor = typedArray.getColor(ColorFilterStyleable.selectedColor, selectedColor)
        disabledColor = typedArray.getColor(ColorFilterStyleable.disabledColor, disabledColor)
        pressedColor = typedArray.getColor(ColorFilterStyleable.pressedColor, pressedColor)

        // Recycled only after all four colors are read, since the array must not be read once
        // recycled.
        typedArray.recycle()

        // Set here so the drawable is tinted before any state change calls a hook.
        colorFilter = ColorFilters.create(normalColor)
    }

    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        // A disabled view keeps the disabled tint. Otherwise pressing shows the pressed tint; on
        // release a selected view returns to the selected tint, otherwise normal.
        if (!isEnabled) {
            colorFilter = ColorFilters.create(disabledColor)
        } else if (isEnabled && pressed) {
            colorFilter = ColorFilters.create(pressedColor)
        } else if (!pressed && isSelected) {
            colorFilter = ColorFilters.create(selectedColor)
        } else {
            colorFilter = ColorFilters.create(normalColor)
        }
    }

    /**
     * Pressed state is not checked here, so selecting while pressed replaces the pressed tint with
     * the selected one.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        if (isEnabled && selected) {
            colorFilter = ColorFilters.create(selectedColor)
        } else if (!isEnabled) {
            colorFilter = ColorFilters.create(disabledColor)
        } else {
            colorFilter = ColorFilters.create(normalColor)
        }
    }

    /**
     * Re-enabling returns to the selected or normal tint, with pressed state ignored.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (!isEnabled) {
            colorFilter = ColorFilters.create(disabledColor)
        } else if (isSelected) {
            colorFilter = ColorFilters.create(selectedColor)
        } else {
            colorFilter = ColorFilters.create(normalColor)
        }
    }

}
