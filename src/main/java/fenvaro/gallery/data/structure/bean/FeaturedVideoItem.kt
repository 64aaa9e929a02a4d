package fenvaro.gallery.data.structure.bean

import androidx.room.Entity

@Entity(tableName = "FeaturedVideoItem")
class FeaturedVideoItem : VideoItem {
    /**
     * Not set by either constructor, so it stays null until assigned.
     */
    var featuredPath: String? = null
    var featuredYear: String? = null

    constructor(mId: Int) : super(mId)
    constructor(other: VideoItem) : super(other)
}
