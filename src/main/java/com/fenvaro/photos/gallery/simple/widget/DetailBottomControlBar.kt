/*
 * A bottom bar for a detail screen that inflates its own content in the constructor and forwards
 * taps on the share, edit, delete and more rows to the callback. Subclasses can supply another
 * layout through getLayoutID, but it must contain all five ids, because each lookup is stored in a
 * non-null property.
 */
package com.fenvaro.photos.gallery.simple.widget

import resources.ViewIds
import resources.Layouts
import callback.ControlBarCallback
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

open class DetailBottomControlBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var mCallback: ControlBarCallback? = null
    /**
     * One listener serves all four rows and picks the callback method by the tapped view's id.
     */
    private val mClickListener = OnClickListener { view ->
        when (view?.id) {
            ViewIds.detailShareLayout -> mCallback?.onShare()
            ViewIds.detailEditLayout -> mCallback?.onEdit()
            ViewIds.detailDeleteLayout -> mCallback?.onDelete()
            // The more row also passes the tapped view itself to the callback.
            ViewIds.detailMoreLayout -> mCallback?.onMore(view!!)
        }
    }

    protected val mShareLayout: ViewGroup
    protected val mEditLayout: ViewGroup
    /**
     * Looked up but given no listener; it is protected so subclasses can reach it.
     */
    protected val mEditAdIcon: View
    protected val mDeleteLayout: ViewGroup
    protected val mMoreLayout: ViewGroup

    init {
        // getLayoutID is called here, during construction, so a subclass override runs before the
        // subclass's own properties are set and must not read them.
        View.inflate(context, getLayoutID(), this)
        mShareLayout = findViewById(ViewIds.detailShareLayout)
        mShareLayout.setOnClickListener(mClickListener)
        mEditLayout = findViewById(ViewIds.detailEditLayout)
        mEditLayout.setOnClickListener(mClickListener)
        mEditAdIcon = findViewById(ViewIds.detailEditAdIcon)
        mDeleteLayout = findViewById(ViewIds.detailDeleteLayout)
        mDeleteLayout.setOnClickListener(mClickListener)
        mMoreLayout = findViewById(ViewIds.detailMoreLayout)
        mMoreLayout.setOnClickListener(mClickListener)
    }

    open fun getLayoutID(): Int = Layouts.detailBottomControlBar
}
