// Stand-in for the mediacv module's GL thread (no EGL on this host): a looper thread that runs the
// GL init and release hooks and the posted work, with no GL context behind it.
package gl

import android.os.Handler
import android.os.Looper

open class GlThread : Thread() {
    @Volatile
    var isReady = false
        private set

    @Volatile
    protected var glHandler: Handler? = null

    override fun run() {
        Looper.prepare()
        glHandler = Handler(Looper.myLooper()!!)
        onGlInit()
        isReady = true
        Looper.loop()
    }

    open fun onGlInit() {}

    open fun onGlRelease() {}

    /** Draws the texture into the bound frame; nothing to draw into without a GL context. */
    protected fun drawFrame(textureId: Int, width: Int, height: Int) {}

    fun release() {
        glHandler?.post {
            onGlRelease()
            Looper.myLooper()?.quitSafely()
        }
    }
}
