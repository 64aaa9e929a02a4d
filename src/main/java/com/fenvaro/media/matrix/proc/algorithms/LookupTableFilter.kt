/*
 * Applies a lookup-table frame to images, with an intensity value, through a native parameter
 * writer. A frame can come from a file path, an Android asset or a resource id. Each loader
 * records its source, loads an ImageFrame and writes its handle to "lut_frame", either on the
 * calling thread or in a background coroutine. applyTo copies intensity and each recorded source
 * into another LookupTableFilter, loading each one synchronously, so the last one loaded there
 * (resource, then asset, then file) sets the final frame.
 */
package com.fenvaro.media.matrix.proc.algorithms

import android.content.res.AssetManager
import android.content.res.Resources
import kotlinx.coroutines.Dispatchers
import frames.ImageFrame
import keys.AlgorithmKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class LookupTableFilter : Algorithm(AlgorithmKey.LOOKUP_TABLE_FILTER) {

    companion object

    private var filePath: String? = null
    private var assetManager: AssetManager? = null
    private var assetFile: String? = null
    private var resources: Resources? = null
    private var resourceId: Int = 0

    /**
     * Prefers the file path over the asset name, never reports a resource id, and is null when
     * neither is set.
     */
    val sourcePath: String? get() = filePath ?: assetFile

    private val params: ParamWriter = ParamWriter(nativeHandle)


    var intensity: Float = 1.0f
        set(value) {
            field = value
            // Every assignment is forwarded to the native side, even when the value is unchanged.
            params.setFloat("intensity", value)
        }

    override fun applyTo(dstAlgorithm: Algorithm) {
        // Throws ClassCastException if the destination is any other Algorithm subtype.
        val dstFilter = dstAlgorithm as LookupTableFilter
        dstFilter.intensity = intensity
        filePath?.also { dstFilter.loadFile(it, true) }
        if (assetManager != null && assetFile != null)
            dstFilter.loadAsset(assetManager!!, assetFile!!, true)
        resources?.also { res ->
            if (resourceId != 0)
                dstFilter.loadResource(res, resourceId, true)
        }
    }

    // With sync the frame is loaded on the calling thread; otherwise it is loaded
    // in the background and only applied if the algorithm is still enabled.
    fun loadFile(filePath: String, sync: Boolean) {
        // Repeating the current path returns at once, so a destination in applyTo that already
        // holds this path is not reloaded.
        if (this.filePath == filePath)
            return
        this.filePath = filePath
        if (sync) {
            // Blocks the caller until the suspending load finishes.
            runBlocking {
                val imageFrame = ImageFrame.loader.loadFromFile(filePath)
                params.setLong("lut_frame", imageFrame.handle)
            }
        } else {
            // A new scope is created for each call and no reference to it is kept, so nothing here
            // cancels the job.
            CoroutineScope(Dispatchers.IO).launch {
                val imageFrame = ImageFrame.loader.loadFromFile(filePath)
                // Drops the result if the algorithm was disabled or a later loadFile replaced the
                // path while this load was running.
                if (isEnabled() && this@LookupTableFilter.filePath == filePath) {
                    params.setLong("lut_frame", imageFrame.handle)
                }
            }
        }
    }

    fun loadAsset(asset: AssetManager, file: String, sync: Boolean) {
        // The early return compares only the file name, not the AssetManager.
        if (assetFile == file)
            return
        this.assetManager = asset
        this.assetFile = file
        if (sync) {
            runBlocking {
                val imageFrame = ImageFrame.loader.loadFromAsset(asset, file)
                params.setLong("lut_frame", imageFrame.handle)
            }
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                val imageFrame = ImageFrame.loader.loadFromAsset(asset, file)
                // Only isEnabled is checked, so the handle from whichever background load finishes
                // last is the one kept.
                if (isEnabled()) {
                    params.setLong("lut_frame", imageFrame.handle)
                }
            }
        }
    }

    /**
     * There is no early return, so repeating the same id reloads the frame.
     */
    fun loadResource(resources: Resources, resId: Int, sync: Boolean) {
        this.resources = resources
        this.resourceId = resId
        if (sync) {
            runBlocking {
                val imageFrame = ImageFrame.loader.loadFromResource(resources, resId)
                params.setLong("lut_frame", imageFrame.handle)
            }
        } else {
            CoroutineScope(Dispatchers.Default).launch {
                val imageFrame = ImageFrame.loader.loadFromResource(resources, resId)
                if (isEnabled()) {
                    params.setLong("lut_frame", imageFrame.handle)
                }
            }
        }
    }
}
