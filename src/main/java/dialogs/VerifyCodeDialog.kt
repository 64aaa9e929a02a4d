package dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import hd.camera.sticker.filter.R

/**
 * Asks before a verification code is sent. Confirm starts loading (the button is disabled) and
 * runs the listener, which closes the dialog or stops the loading.
 */
class VerifyCodeDialog : DialogFragment() {
    private var onConfirm: (() -> Unit)? = null

    fun setOnConfirmListener(listener: () -> Unit) {
        onConfirm = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.verify_code_dialog_title)
            .setMessage(R.string.verify_code_dialog_message)
            .setPositiveButton(R.string.encryption_confirm, null)
            .setNegativeButton(R.string.encryption_cancel, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { button ->
                button.isEnabled = false
                onConfirm?.invoke()
            }
        }
        return dialog
    }

    fun close() {
        dismissAllowingStateLoss()
    }

    fun stopLoading() {
        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = true
    }
}
