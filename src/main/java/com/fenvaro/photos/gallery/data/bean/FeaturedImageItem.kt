/*
 * An image item with an optional mutable label, built from an id or copied from another image.
 */
package com.fenvaro.photos.gallery.data.bean

class FeaturedImageItem : ImageItem {
    var label: String? = null

    constructor(mId: Int) : super(mId)
    constructor(other: ImageItem) : super(other)
}
