/*
 * A video item with an optional mutable label, built from an id or copied from another video.
 */
package com.fenvaro.photos.gallery.data.bean

class FeaturedVideoItem : VideoItem {
    var label: String? = null

    constructor(mId: Int) : super(mId)
    constructor(other: VideoItem) : super(other)
}
