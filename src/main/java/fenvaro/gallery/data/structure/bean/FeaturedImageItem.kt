package fenvaro.gallery.data.structure.bean

class FeaturedImageItem : ImageItem {
    /**
     * Not set by either constructor, so it stays null until assigned.
     */
    var featuredPath: String? = null

    constructor(mId: Int) : super(mId)
    constructor(other: ImageItem) : super(other)
}
