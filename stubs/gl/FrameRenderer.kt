// Stand-in for the mediacv module's frame renderer (no GL on this host): it latches the texture's
// frame and runs the draw step; there are no pixels to read back, so the buffer is left as it is.
package gl

import android.graphics.SurfaceTexture
import java.nio.ByteBuffer

class FrameRenderer {
    private var flipEnabled = false

    fun initialize() {}

    fun release() {}

    fun setFlipEnabled(flipEnabled: Boolean) {
        this.flipEnabled = flipEnabled
    }

    fun render(surfaceTexture: SurfaceTexture, width: Int, height: Int, pixelBuffer: ByteBuffer, draw: () -> Unit) {
        surfaceTexture.updateTexImage()
        draw()
        pixelBuffer.rewind()
    }
}
