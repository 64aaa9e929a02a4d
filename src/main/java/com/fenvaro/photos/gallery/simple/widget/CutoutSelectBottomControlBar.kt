/*
 * A bottom bar for a cutout selection screen that routes taps on its share and delete rows to a
 * callback and turns those rows and their buttons on or off from a selection count. The four views
 * are looked up only in onFinishInflate, so the bar must be inflated from XML before
 * updateButtonsEnabled is called, or the lateinit properties throw.
 */
package com.fenvaro.photos.gallery.simple.widget

import resources.ViewIds
import callback.ControlBarCallback
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

class CutoutSelectBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Set by the owner; while it is null, taps do nothing.
     */
    var mCallback: ControlBarCallback? = null
    private lateinit var mShareLayout: View
    private lateinit var mShareButton: View
    private lateinit var mDeleteLayout: View
    private lateinit var mDeleteButton: View

    fun updateButtonsEnabled(selectedCount: Int) {
        // Any nonzero count enables the four views, a negative one included; only zero disables
        // them.
        val enabled = selectedCount != 0
        mShareButton.isEnabled = enabled
        mDeleteButton.isEnabled = enabled
        mShareLayout.isEnabled = enabled
        mDeleteLayout.isEnabled = enabled
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Only the two row views register this listener, so a tap on anything else matches no
            // branch.
            ViewIds.cutoutShareLayout -> mCallback?.onShare()
            ViewIds.cutoutDeleteLayout -> mCallback?.onDelete()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mShareLayout = findViewById(ViewIds.cutoutShareLayout)
        mDeleteLayout = findViewById(ViewIds.cutoutDeleteLayout)
        mShareLayout.setOnClickListener(this)
        mDeleteLayout.setOnClickListener(this)

        // The buttons get no listener; they are looked up only so their enabled state can follow
        // the rows.
        mShareButton = findViewById(ViewIds.cutoutShareButton)
        mDeleteButton = findViewById(ViewIds.cutoutDeleteButton)
    }
}
