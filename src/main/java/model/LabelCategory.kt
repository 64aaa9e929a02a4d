package model

/**
 * One label category as its list cell shows it: title, number of media, the id of the cover
 * medium and the row's version.
 */
data class LabelCategory(val title: String, val count: Int, val coverId: Int, val version: Long)
