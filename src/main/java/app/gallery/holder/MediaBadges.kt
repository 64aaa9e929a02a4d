package app.gallery.holder

import fenvaro.gallery.data.structure.bean.MediaItem

/** Grid cells badge the user's favourites. */
fun MediaItem.hasBadge(): Boolean = isFavorite
