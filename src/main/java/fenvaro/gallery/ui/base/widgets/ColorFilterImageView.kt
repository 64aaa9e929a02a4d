/*
 * An image view tinted with one of four colors, chosen from its enabled, pressed and selected
 * state. The colors come from XML attributes, and each one defaults to its field's starting value.
 * Every state override calls super first, so isEnabled and isSelected already hold the new state
 * when the filter is rebuilt. Disabled wins over pressed, pressed wins over selected, and selected
 * wins over normal.
 */
package fenvaro.gallery.ui.base.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import galleryui.ResourceStyleables
import graphics.ColorFilterFactory

@SuppressLint("CustomViewStyleable")
class ColorFilterImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * These fields are public and mutable, but a new value only shows after the next state change
     * rebuilds the filter.
     */
    var normalColor = -0x1
    var selectedColor = -0x1
    var disabledColor = -0x1
    var pressedColor = -0x1

    init {
        context.obtainStyledAttributes(attrs, ResourceStyleables.colorFilterImageView).apply {
            normalColor = getColor(ResourceStyleables.colorFilterImageViewNormalColor, normalColor)
            selectedColor = getColor(ResourceStyleables.colorFilterImageViewSelectedColor, selectedColor)
            disabledColor = getColor(ResourceStyleables.colorFilterImageViewDisabledColor, disabledColor)
            pressedColor = getColor(ResourceStyleables.colorFilterImageViewPressedColor, pressedColor)
            // The TypedArray must be recycled once read and must not be touched afterwards.
            recycle()
        }
        // Sets the starting tint so the view is colored before any state callback fires.
        colorFilter = ColorFilterFactory.create(normalColor)
    }

    /**
     * A disabled view keeps the disabled color. Otherwise the pressed color applies while pressed;
     * on release, the selected color wins if selected, otherwise the normal color.
     */
    override fun dispatchSetPressed(pressed: Boolean) {
        super.dispatchSetPressed(pressed)
        colorFilter = when {
            !isEnabled -> ColorFilterFactory.create(disabledColor)
            isEnabled && pressed -> ColorFilterFactory.create(pressedColor)
            !pressed && isSelected -> ColorFilterFactory.create(selectedColor)
            else -> ColorFilterFactory.create(normalColor)
        }
    }

    /**
     * Pressed state is not checked here. Selecting a view while a finger is down shows
     * selectedColor until the next press change.
     */
    override fun dispatchSetSelected(selected: Boolean) {
        super.dispatchSetSelected(selected)
        colorFilter = when {
            isEnabled -> when {
                selected -> ColorFilterFactory.create(selectedColor)
                else -> ColorFilterFactory.create(normalColor)
            }
            else -> {
                ColorFilterFactory.create(disabledColor)
            }
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // For example, re-enabling a selected view gives selectedColor, and enabling an unselected
        // one gives normalColor.
        super.setEnabled(enabled)
        colorFilter = when {
            !isEnabled -> ColorFilterFactory.create(disabledColor)
            isSelected -> ColorFilterFactory.create(selectedColor)
            else -> ColorFilterFactory.create(normalColor)
        }
    }
}
