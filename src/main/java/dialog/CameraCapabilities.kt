/*
 * Builds a two-button AlertDialog from text and an action set on the fragment before it is shown.
 * OK runs the stored action if one is set; Cancel only closes the dialog.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import hd.camera.sticker.filter.R

/** A confirmation dialog: title, message, OK runs the confirm action, Cancel closes. */
class CameraCapabilities : DialogFragment() {
    private var titleText: String? = null
    private var messageText: String? = null
    /**
     * Kept in plain fields rather than arguments, so after the fragment is recreated all three are
     * null: the dialog has no title or message, and OK does nothing.
     */
    private var onConfirm: (() -> Unit)? = null

    fun setTitleText(title: String) {
        titleText = title
    }

    fun setMessageText(message: String) {
        messageText = message
    }

    fun setOnConfirmClick(action: () -> Unit) {
        onConfirm = action
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(titleText)
            .setMessage(messageText)
            .setPositiveButton(R.string.encryption_confirm) { _, _ -> onConfirm?.invoke() }
            .setNegativeButton(R.string.encryption_cancel, null)
            .create()
}
