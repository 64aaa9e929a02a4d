package app.ui.util

import android.content.Context
import android.widget.Toast
import app.R

object ToastHelper {
    /** Only pinned albums can be selected. */
    fun showUnselectableTip(context: Context) {
        Toast.makeText(context, R.string.album_unselectable_tip, Toast.LENGTH_SHORT).show()
    }
}
