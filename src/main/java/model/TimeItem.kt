package model

import fenvaro.gallery.data.structure.bean.MediaItem

/**
 * Media grouped by when they were taken, shown as one card: a title (the time), a subtitle and the
 * items the card plays through.
 */
class TimeItem(val title: String?, val subtitle: String?, val items: List<MediaItem>)
