/*
 * Tracks the install state of dynamic feature modules through a SplitInstallManager and passes
 * every change to registered listeners. init must run first: it creates the manager, seeds the
 * state map from modules already installed and registers onStateChanged for session updates.
 * startInstall sends a request. Session updates rewrite moduleStates and notify listeners, while
 * request failures go to onInstallFailure, which turns the error code into a string resource for
 * the caller. A request refused with code -1 is held in moduleDownloadQueue, and the next status-5
 * update takes out the oldest held module and starts it again.
 */
package com.fenvaro.camera10.dynamic

import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import android.content.Context
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import hd.camera.sticker.filter.R
import splitinstall.HostSplitInstall

object DynamicManager {

    const val MEDIACV_PACKAGE = "com.fenvaro.mediacv"
    const val MEDIACV_DETECTOR_CLASS = "$MEDIACV_PACKAGE.MediacvImpl"
    const val DOCUMENT_ACTIVITY_CLASS = "$MEDIACV_PACKAGE.view.DocumentCorrectActivity"
    const val KEY_IMAGE_DATA = "key_rgba_byte_array"
    const val EXTRA_WIDTH = "key_rgba_byte_width"
    const val EXTRA_HEIGHT = "key_rgba_byte_height"
    const val EXTRA_SAVE_PATH = "key_save_path"
    const val EXTRA_LOCATION = "key_location"


    /**
     * Per-module state kept in moduleStates; Pending carries download progress already converted
     * to MiB by onStateChanged.
     */
    sealed class ModuleState {
        object NotInstalled : ModuleState()
        class Pending(val downloaded: Float, val total: Float) : ModuleState()
        object Installed : ModuleState()
    }

    interface ModuleListener {
        fun onModulesChanged(modules: Map<String, ModuleState>)
    }

    /**
     * Callback from the most recent startInstall call; onStateChanged reuses it when it starts a
     * queued module, so that module's errors reach the last caller.
     */
    private lateinit var errorCallback: (Int, Boolean) -> Unit

    private lateinit var mSplitManager: SplitInstallManager

    /**
     * LinkedHashMap keeps insertion order, so listeners see modules in the order they were first
     * added, starting with the mediacv entry seeded in init.
     */
    private val moduleStates: MutableMap<String, ModuleState> = LinkedHashMap()

    private val listeners: MutableList<ModuleListener> = ArrayList()

    /**
     * Names whose request was refused with code -1, oldest first; onInstallFailure adds a name
     * only if it is not already here.
     */
    private val moduleDownloadQueue : MutableList<String> = ArrayList()

    /**
     * Returns the live list rather than a copy, so changes made through it alter who gets
     * notified.
     */
    fun getListeners(): MutableList<ModuleListener> {
        return listeners
    }

    /**
     * Only the first name in moduleNames() is updated, so a session covering several modules
     * records the state of just one of them.
     */
    private fun onStateChanged(state: SplitInstallSessionState) {
        Log.e("SplitManager","DynamicManager.kt--state.status(): ${state.status()} downloaded: ${state.bytesDownloaded()} total: ${state.totalBytesToDownload().toFloat()}")
        // Session status codes: 5 installed; 1, 2, 4 in progress; 0, 6, 7, 9 not installed
        when (state.status()) {
            5 -> {
                state.moduleNames().first().also {
                    Log.e("SplitInstallSessionStatus","DynamicManager.kt--module: $it")
                    moduleStates[it] = ModuleState.Installed
                    listeners.forEach { listener -> listener.onModulesChanged(moduleStates) }

                    // Each finished install starts at most one queued module; a module taken from
                    // the queue that is already Pending or Installed is dropped and not started.
                    val moduleDownloadList = moduleDownloadQueue
                    Log.e("SplitInstallSessionStatus","DynamicManager.kt--moduleDownloadList: ${moduleDownloadList.size}")
                    if (moduleDownloadList.size > 0) {
                        val listFirst = moduleDownloadList.removeAt(0)
                        Log.e("SplitInstallSessionStatus","DynamicManager.kt--listFirst: $listFirst")
                        if (getModuleState(listFirst) is ModuleState.NotInstalled){
                            this.startInstall(listFirst, errorCallback)
                        }
                    }
                }
            }

            1, 2, 4 -> {
                state.moduleNames().first().also {
                    // Bytes are divided by 1024 twice: 3145728 downloaded of 10485760 gives
                    // Pending(3.0, 10.0).
                    moduleStates[it] = ModuleState.Pending(state.bytesDownloaded().toFloat() /1024 / 1024, state.totalBytesToDownload().toFloat() /1024 / 1024)
                    listeners.forEach { listener -> listener.onModulesChanged(moduleStates) }
                }
            }

            0, 6, 7, 9 -> {
                state.moduleNames().first().also {
                    moduleStates[it] = ModuleState.NotInstalled
                    listeners.forEach { listener -> listener.onModulesChanged(moduleStates) }
                }
            }

            else -> {
            }
        }
    }

    /**
     * The Boolean passed to the callback is true for every listed code except -1; codes not listed
     * report nothing.
     */
    private fun onInstallFailure(callback: (Int, Boolean) -> Unit, moduleName: String, exception: Exception) {
        when ((exception as SplitInstallException).errorCode) {
            -100 -> {
                callback(R.string.dynamic_error_internal, true)
            }

            -13, -12, -11 -> {
                callback(R.string.dynamic_error_splitcompat, true)
            }

            -10 -> {
                callback(R.string.dynamic_error_insufficient_storage, true)
            }

            -9, -6, -4, -3, -2 -> {
                callback(R.string.dynamic_error_request_failed, true)

            }

            -8 -> {
                callback(R.string.dynamic_error_incompatible_session, true)
            }

            -15 -> {
                callback(R.string.dynamic_error_app_not_owned, true)
            }

            -14 -> {
                callback(R.string.dynamic_error_play_store_not_found, true)
            }

            -7 -> {
                callback(R.string.dynamic_error_access_denied, true)
            }

            -5 -> {
                callback(R.string.dynamic_error_api_not_available, true)
            }

            -1 -> {
                Log.e("SplitInstallSessionStatus","DynamicManager.kt--ACTIVE_SESSIONS_LIMIT_EXCEEDED: ")
                // Besides reporting with false, the module is kept in the queue so that the next
                // completed install starts it again.
                callback(R.string.dynamic_error_sessions_limit_exceeded, false)

               val moduleDownloadList = moduleDownloadQueue
                if (!moduleDownloadList.contains(moduleName)){
                    Log.e("SplitInstallSessionStatus","DynamicManager.kt--contains: ")
                    moduleDownloadList.add(moduleName)
                }
            }

            else -> {
            }
        }
    }

    /**
     * The listener is removed when the owner reaches onDestroy. It gets the current map at once
     * rather than waiting for the next session update, and it receives the same map object that
     * the manager keeps changing.
     */
    fun addModuleListener(listener: ModuleListener, lifecycleOwner: LifecycleOwner) {
        listeners.add(listener)
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listeners.remove(listener)
            }
        })
        listener.onModulesChanged(moduleStates)
    }

    fun init(context: Context) {
        Log.e("SplitInstallSessionStatus","DynamicManager.kt--init: ")
        mSplitManager = HostSplitInstall.create(context)
        // Seeded before the loop, so the entry is overwritten with Installed when mediacv is
        // already present.
        moduleStates["mediacv"] = ModuleState.NotInstalled
        for (name in mSplitManager.installedModules) {
            Log.e("SplitInstallSessionStatus","DynamicManager.kt--installedModules: $name")
            moduleStates[name] = ModuleState.Installed
        }
        mSplitManager.registerListener {
            onStateChanged(it)
        }

    }

    fun isQueued(moduleName: String): Boolean =
        moduleDownloadQueue.size > 0 && moduleDownloadQueue.contains(moduleName)

    /**
     * Names missing from the map read as NotInstalled.
     */
    fun getModuleState(moduleName: String): ModuleState =
        moduleStates[moduleName] ?: ModuleState.NotInstalled

    /**
     * Creates an instance through the no-argument constructor; any exception, such as a class that
     * cannot be found, gives null.
     */
    fun loadModule(className: String): Any? {
        return try {
            Class.forName(className).newInstance()
        } catch (e: Exception) {
            null
        }
    }

    fun startInstall(moduleName: String, errorCallback: (Int, Boolean) -> Unit) {
        Log.e("SplitInstallSessionStatus","DynamicManager.kt--startInstall: ")
        // Stored before sending, so a queued install started later from onStateChanged reports to
        // this caller; only request failures are handled here, and progress arrives through the
        // listener registered in init.
        this.errorCallback =  errorCallback
        val request = SplitInstallRequest.newBuilder()
            .addModule(moduleName)
            .build()
        mSplitManager.startInstall(request)
            .addOnFailureListener { exception ->
                onInstallFailure(errorCallback, moduleName, exception)
            }
    }

    fun isDownloading(name: String): Boolean {
        return isQueued(name) || getModuleState(name) is ModuleState.Pending
    }
}
