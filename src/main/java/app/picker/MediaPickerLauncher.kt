package app.picker

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia

/**
 * Must be built before the caller starts, because the base class registers PickVisualMedia in its init.
 */
class MediaPickerLauncher(resultCaller: ActivityResultCaller, callback: ActivityResultCallback<*>) :
    ResultLauncherHolder(resultCaller, PickVisualMedia(), callback) {

}
