package app.data.model

import fenvaro.gallery.data.structure.bean.AlbumItem

/** The albums shown, and how many of them can be selected. */
data class AlbumData(val count: Int, val albums: List<AlbumItem>)
