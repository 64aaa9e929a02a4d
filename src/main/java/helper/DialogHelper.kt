/*
 * Passes the dialog, its host fragment and the setup function unchanged to dialogutils.showDialog.
 */
package helper

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

fun <T : DialogFragment> showDialogFragment(dialog: T, fragment: Fragment, setup: (T) -> Unit) =
    dialogutils.showDialog(dialog, fragment, setup)
