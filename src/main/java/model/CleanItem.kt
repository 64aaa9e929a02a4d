package model

import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import java.util.Locale

/**
 * One category of media a cleaner card offers to remove: its kind, the items, and what they count
 * and weigh together.
 */
class CleanItem(private val type: Int, private val items: List<MediaItem>) {
    fun type(): Int = type

    fun items(): List<MediaItem> = items

    fun photoCount(): Int = items.count { it !is VideoItem }

    fun videoCount(): Int = items.count { it is VideoItem }

    fun totalSize(): Long = items.sumOf { it.size.toLong() }

    /** The size as a number of the largest unit that keeps it at 1 or more, e.g. "1.5" MB. */
    fun sizeText(): String {
        var size = totalSize().toDouble()
        var unit = 0
        while (size >= 1024 && unit < UNITS.size - 1) {
            size /= 1024
            unit++
        }
        return if (unit == 0) size.toLong().toString() else String.format(Locale.US, "%.1f", size)
    }

    fun sizeUnit(): String {
        var size = totalSize()
        var unit = 0
        while (size >= 1024 && unit < UNITS.size - 1) {
            size /= 1024
            unit++
        }
        return UNITS[unit]
    }

    companion object {
        private val UNITS = arrayOf("B", "KB", "MB", "GB")
    }
}
