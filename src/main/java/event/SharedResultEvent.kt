package event

import fenvaro.gallery.data.structure.bean.MediaItem

/** The item a returning shared-element screen ended on, and the fragment that opened it. */
class SharedResultEvent(val item: MediaItem, val from: String?)
