package app.media

/**
 * Resolution classes named by their short side: 2160 (4K), 1440 (2K), 1080 (1080p).
 */
object ResolutionMatcher {
    /** True when a width×height frame reaches the class [limit], whatever its orientation. */
    fun matches(limit: Int, width: Int, height: Int): Boolean =
        width > 0 && height > 0 && minOf(width, height) >= limit
}
