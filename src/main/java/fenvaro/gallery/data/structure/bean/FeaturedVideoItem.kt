package fenvaro.gallery.data.structure.bean

class FeaturedVideoItem : VideoItem {
    /**
     * Not set by either constructor, so it stays null until assigned.
     */
    var featuredPath: String? = null

    constructor(mId: Int) : super(mId)
    constructor(other: VideoItem) : super(other)
}
