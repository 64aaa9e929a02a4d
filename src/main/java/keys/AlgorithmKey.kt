package keys

/**
 * Keys of the image algorithms the native library builds; value is the id passed to native.
 */
enum class AlgorithmKey(val value: Int) {
    BASE_ROTATE(1),
    BASE_MIRROR(2),
    BASE_BLEND(3),
    BASE_HDR(4),
    BASE_DARK_CORNER(5),
    BASE_BRIGHTNESS(6),
    BASE_CONTRAST(7),
    BASE_EXPOSURE(8),
    BASE_SATURATION(9),
    BASE_SHARPNESS(10),
    BASE_VIBRANCE(11),
    BASE_HUE(12),
    BASE_SHADOWS(13),
    BASE_COLOR_TEMPERATURE(14),
    BASE_BLACK_WHITE(15),
    BASE_NOISE(16),
    LOOKUP_TABLE_FILTER(17),
    LEGACY_CAMERA(18),
    LEGACY_SKETCH(19),
    BEAUTY(20),
    LENS_BLUR(21),
    BACKGROUND_BLUR(22)
}
