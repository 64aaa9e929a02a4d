// Stand-in for the native library's frame wrapping an outside texture (no GL here): releasing it
// hands the source back through onRelease.
package texture

class ExternalGlFrame<T>(textureName: Int, width: Int, height: Int, private val source: T,
                         private val onRelease: (T) -> Unit) : GlFrame(textureName, width, height) {
    override fun release() {
        super.release()
        onRelease(source)
    }
}
