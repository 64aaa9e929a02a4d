package download

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.fenvaro.camera10.dynamic.DynamicManager
import hd.camera.sticker.filter.R

/**
 * Asks whether to download an on-demand module, installs it and follows its progress until it is
 * installed or the install fails.
 */
class DownloadDialogFragment : DialogFragment(), DynamicManager.ModuleListener {
    private var module: String = ""
    private var onStart: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var onInstalled: () -> Unit = {}
    private var onError: (Int, Boolean) -> Unit = { _, _ -> }
    /** Set by OK: the dialog is gone then, and the install is still followed for [onInstalled]. */
    private var installing = false

    fun showDialog(
        module: String, onStart: () -> Unit, onCancel: () -> Unit, onInstalled: () -> Unit,
        onError: (Int, Boolean) -> Unit, manager: FragmentManager, tag: String
    ) {
        this.module = module
        this.onStart = onStart
        this.onCancel = onCancel
        this.onInstalled = onInstalled
        this.onError = onError
        show(manager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Follows the module for as long as the screen that showed the dialog lives, since OK
        // closes the dialog before the install ends.
        DynamicManager.addModuleListener(this, parentFragment ?: requireActivity())
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.dynamic_download_title)
            .setMessage(R.string.dynamic_download_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                installing = true
                onStart()
                DynamicManager.startInstall(module, onError)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
            .create()
    }

    override fun onModulesChanged(modules: Map<String, DynamicManager.ModuleState>) {
        if (modules[module] is DynamicManager.ModuleState.Installed && (isAdded || installing)) {
            installing = false
            onInstalled()
            dismissAllowingStateLoss()
        }
    }
}
