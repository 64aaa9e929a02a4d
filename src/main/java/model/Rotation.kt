package model

/**
 * Rotation of a frame handed to a detector; it reaches the native side as its ordinal.
 */
enum class Rotation {
    ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
}
