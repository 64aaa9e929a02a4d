// Stand-in for the native GPU image-processing library (no native code or GL here): it hands out
// handles for algorithms, parameter blocks and frames and keeps the values written to them, so
// the effect chain passes images through unchanged.
package com.fenvaro.media.matrix.proc

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

object GpuImageProcNativeBridge {
    private val nextHandle = AtomicLong(1)
    private val objects = ConcurrentHashMap<Long, Any>()
    private val params = ConcurrentHashMap<Long, MutableMap<String, Any>>()
    private val paramOwners = ConcurrentHashMap<Long, Long>()

    @JvmStatic
    fun createAlgorithm(key: Int, algorithm: Any): Long = register(algorithm)

    @JvmStatic
    fun createParams(algorithmHandle: Long): Long {
        val handle = nextHandle.getAndIncrement()
        params[handle] = ConcurrentHashMap()
        paramOwners[handle] = algorithmHandle
        return handle
    }

    @JvmStatic
    fun register(value: Any): Long {
        val handle = nextHandle.getAndIncrement()
        objects[handle] = value
        return handle
    }

    @JvmStatic
    fun get(handle: Long): Any? = objects[handle]

    @JvmStatic
    fun getParam(handle: Long, name: String): Any? = params[handle]?.get(name)

    /** A value written to any parameter block of the algorithm. */
    @JvmStatic
    fun getAlgorithmParam(algorithmHandle: Long, name: String): Any? =
        paramOwners.entries.filter { it.value == algorithmHandle }.firstNotNullOfOrNull { params[it.key]?.get(name) }

    @JvmStatic
    fun setFloatParam(handle: Long, name: String, value: Float) { params[handle]?.put(name, value) }

    @JvmStatic
    fun setIntParam(handle: Long, name: String, value: Int) { params[handle]?.put(name, value) }

    @JvmStatic
    fun setLongParam(handle: Long, name: String, value: Long) { params[handle]?.put(name, value) }

    @JvmStatic
    fun setBoolParam(handle: Long, name: String, value: Boolean) { params[handle]?.put(name, value) }
}
