// Stand-in for the mediacv module's GL helpers (no GL on this host): texture names are handed out
// from a counter.
package gl

import java.util.concurrent.atomic.AtomicInteger

object GlUtils {
    private val nextTexture = AtomicInteger(1)

    @JvmStatic
    fun createTexture(width: Int, height: Int): Int = nextTexture.getAndIncrement()
}
