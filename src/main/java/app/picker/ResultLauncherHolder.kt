/*
 * Wraps an ActivityResultLauncher registered for any contract and forwards each result to the
 * stored callback, casting both to Any? so subclasses can pass loosely typed contracts and
 * callbacks.
 */
package app.picker

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract

/**
 * The unchecked casts mean a launch input or callback type that doesn't match the contract fails
 * only at runtime.
 */
@Suppress("UNCHECKED_CAST")
abstract class ResultLauncherHolder(
    resultCaller: ActivityResultCaller,
    contract: ActivityResultContract<*, *>,
    val callback: ActivityResultCallback<*>
) {

    /**
     * Passes the input straight to the launcher, with no type check.
     */
    open fun launch(intent: Any?) {
        launcher.launch(intent)
    }

    val launcher: ActivityResultLauncher<Any?>

    /**
     * Registration happens in the constructor, so an instance must be created before its
     * ActivityResultCaller reaches the STARTED state, as registerForActivityResult requires.
     */
    init {
        launcher = resultCaller.registerForActivityResult(contract as ActivityResultContract<Any?, Any?>) { result ->
            dispatchResult(
                this,
                result
            )
        }
    }

    companion object {

        /**
         * The callback is cast to accept Any? and given the raw result from the contract.
         */
        private fun dispatchResult(holder: ResultLauncherHolder, result: Any?) {
            (holder.callback as ActivityResultCallback<Any?>).onActivityResult(result)
        }

    }

}
