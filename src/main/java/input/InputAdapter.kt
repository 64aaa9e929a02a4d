package input

/**
 * A source of frames for a detector: it hands each frame to the callback set here.
 */
abstract class InputAdapter {
    var frameCallback: FrameCallback? = null
}
