package app.picker

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import e.c_2

/**
 * Must be built before the caller starts, because the base class registers c_2 in its init.
 */
class MediaPickerLauncher(resultCaller: ActivityResultCaller, callback: ActivityResultCallback<*>) :
    ResultLauncherHolder(resultCaller, c_2(), callback) {

}
