/*
 * Base for items that stand for a group of media, adding an optional cover MediaItem to BaseItem's
 * time fields and making the whole parcelable. writeToParcel and the Parcel constructor follow one
 * layout: each nullable value is preceded by an int flag, 1 when present, and is read back only
 * when that flag is positive.
 */
package fenvaro.gallery.data.structure.bean

import android.os.Parcel
import android.os.Parcelable

abstract class GroupItem : BaseItem, Parcelable, Cloneable {
    var cover: MediaItem? = null

    constructor() : super()
    constructor(cover: MediaItem) : this() {
        this.cover = cover
    }

    /**
     * The cover is shared with the source, not copied.
     */
    constructor(other: GroupItem) : this() {
        takenTime = other.takenTime
        addedTime = other.addedTime
        modifiedTime = other.modifiedTime
        cover = other.cover
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (takenTime != null) 1 else 0)
        if (takenTime != null) {
            parcel.writeLong(takenTime)
        }
        parcel.writeInt(if (addedTime != null) 1 else 0)
        if (addedTime != null) {
            parcel.writeLong(addedTime)
        }
        parcel.writeLong(modifiedTime)
        parcel.writeInt(if (cover == null) 0 else 1)
        if (cover != null) {
            parcel.writeParcelable(cover, flags)
        }
    }

    constructor(parcel: Parcel) : this() {
        if (parcel.readInt() > 0) {
            takenTime = parcel.readLong()
        }
        if (parcel.readInt() > 0) {
            addedTime = parcel.readLong()
        }
        modifiedTime = parcel.readLong()
        if (parcel.readInt() > 0) {
            // The MediaItem class loader lets the parceled cover be re-created on the receiving
            // side.
            cover = parcel.readParcelable(
                MediaItem::class.java.classLoader
            )
        }
    }
}
