/*
 * Header for a selection mode that shows a count title, a select-all toggle and a cancel button,
 * and forwards clicks to a SelectCallback. Views are looked up in onFinishInflate, so
 * setSelectCount, setSelectAllChecked and updateIcons must not be called before inflation
 * finishes.
 */
package com.fenvaro.photos.gallery.simple.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import callback.SelectCallback
import common.R as CommonR
import gallery.R

class SelectTopView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : this(context, attrs, 0)

    private lateinit var title: AppCompatTextView
    private lateinit var btnSelectAll: AppCompatImageView
    private lateinit var btnCancel: AppCompatImageView

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.id_private_iv_close) {
            selectCallback?.onCancel()
        } else if (id == R.id.id_private_iv_select) {
            // The selected state counts as checked: a checked toggle is cleared here and reports
            // onUnselectAll, while an unchecked one only reports onSelectAll and leaves its state
            // to be set through setSelectAllChecked.
            if (btnSelectAll.isSelected) {
                btnSelectAll.isSelected = false
                selectCallback?.onUnselectAll()
            } else {
                selectCallback?.onSelectAll()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        title = findViewById(R.id.id_private_tv_title)
        btnSelectAll = findViewById(R.id.id_private_iv_select)
        btnCancel = findViewById(R.id.id_private_iv_close)
        btnCancel.setOnClickListener(this)
        btnSelectAll.setOnClickListener(this)
    }

    fun setSelectCount(count: Int) {
        // The count is passed to the format resource as a string argument, not as a number.
        title.text = context.getString(CommonR.string.private_alume_select_title, count.toString())
    }

    fun setSelectAllChecked(checked: Boolean) {
        btnSelectAll.isSelected = checked
    }

    var selectCallback: SelectCallback? = null

    fun updateIcons() {
        btnCancel.setImageResource(R.drawable.ic_cancel)
        btnSelectAll.setImageResource(R.drawable.ic_select_all)
    }
}
