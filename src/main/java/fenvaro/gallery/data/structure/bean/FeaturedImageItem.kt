package fenvaro.gallery.data.structure.bean

import androidx.room.Entity
import androidx.room.Ignore

@Entity(tableName = "FeaturedImageItem")
class FeaturedImageItem : ImageItem {
    /**
     * Not set by either constructor, so it stays null until assigned. Not stored: the media
     * database's tables have no column for it.
     */
    @Ignore
    var featuredPath: String? = null
    var featuredYear: String? = null

    constructor(mId: Int) : super(mId)
    constructor(other: ImageItem) : super(other)
}
