/*
 * Base for grouped items that carry a date taken, date modified, date added and an optional cover
 * media item, with Parcel support. The Parcel constructor reads fields in the same order
 * writeToParcel writes them. Each date except dateAdded and the cover are preceded by an int
 * presence flag.
 */
package com.fenvaro.photos.gallery.data.bean

import android.os.Parcel
import android.os.Parcelable

abstract class GroupItem : BaseItem, Cloneable, Parcelable {

    var cover: MediaItem? = null

    constructor() : super()

    constructor(parcel: Parcel) : this() {
        // writeToParcel always writes 1 for both date flags, so items written by this class always
        // restore both dates.
        if (parcel.readInt() > 0) {
            dateTaken = parcel.readLong()
        }
        if (parcel.readInt() > 0) {
            dateModified = parcel.readLong()
        }
        dateAdded = parcel.readLong()
        if (parcel.readInt() > 0) {
            // The cover is read only when its flag is positive; otherwise it stays null.
            cover = parcel.readParcelable(MediaItem::class.java.classLoader)
        }
    }

    constructor(cover: MediaItem) : this() {
        this.cover = cover
    }

    constructor(other: GroupItem) : this() {
        dateTaken = other.dateTaken
        dateModified = other.dateModified
        dateAdded = other.dateAdded
        // The cover reference is shared, not copied.
        cover = other.cover
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        // A shallow field copy: the clone refers to the same cover object.
        return super.clone()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(1)
        parcel.writeLong(dateTaken)
        parcel.writeInt(1)
        parcel.writeLong(dateModified)
        parcel.writeLong(dateAdded)
        parcel.writeInt(if (cover == null) 0 else 1)
        if (cover != null) {
            parcel.writeParcelable(cover, flags)
        }
    }
}
