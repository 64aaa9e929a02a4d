/*
 * A bottom bar that inflates its three action views into itself and forwards their clicks to the
 * callback given to setMCallback; until one is set, clicks do nothing.
 */
package fenvaro.gallery.widgets.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.R
import app.widget.ControlBarCallback
import fenvaro.gallery.data.structure.bean.AlbumItem

/**
 * Bottom bar of the album selection: move, rename (one album only) and pin/unpin.
 */
class SelectAlbumControlBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var mCallback: ControlBarCallback? = null
    private val move: View
    private val rename: View
    private val pin: View

    init {
        LayoutInflater.from(context).inflate(R.layout.view_select_album_control_bar, this, true)
        move = findViewById(R.id.album_action_move)
        rename = findViewById(R.id.album_action_rename)
        pin = findViewById(R.id.album_action_pin)
        move.setOnClickListener { mCallback?.onMoveClick() }
        rename.setOnClickListener { mCallback?.onRenameClick() }
        pin.setOnClickListener { mCallback?.onPinClick() }
    }

    fun setMCallback(callback: ControlBarCallback) {
        mCallback = callback
    }

    fun updateSelection(selection: List<AlbumItem>) {
        // Move and pin need at least one album, rename exactly one: with two selected only rename
        // is off, and with none all three are.
        move.isEnabled = selection.isNotEmpty()
        rename.isEnabled = selection.size == 1
        pin.isEnabled = selection.isNotEmpty()
    }
}
