package dialogutils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/** Lets the caller set up the dialog, then shows it over the fragment. */
fun <T : DialogFragment> showDialog(dialog: T, fragment: Fragment, setup: (T) -> Unit) {
    setup(dialog)
    dialog.show(fragment.childFragmentManager, dialog.javaClass.simpleName)
}
