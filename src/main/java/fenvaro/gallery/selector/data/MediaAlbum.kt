package fenvaro.gallery.selector.data

/** One album of the media selector: its folder ("" for all media) and its items, newest first. */
class MediaAlbum(val path: String, val items: List<MediaItem>)
