/*
 * Models one album as a group item: a bucket type id, name, folder path and separate atomic image
 * and video counters, optionally built around a cover MediaItem whose parent folder becomes the
 * path. Counters are incremented as media are assigned, and getItemCount sums them; equality and
 * hashing both lean on type and that sum. The copy constructor gives fresh counters, so clone
 * yields an item whose counts change independently, while the cover reference is shared.
 */
package fenvaro.gallery.data.structure.bean

import sort.SortableItem
import android.os.Parcel
import android.os.Parcelable
import java.io.File
import java.util.concurrent.atomic.AtomicInteger

open class AlbumItem : GroupItem, SortableItem {
    companion object CREATOR : Parcelable.Creator<AlbumItem> {
        override fun createFromParcel(parcel: Parcel): AlbumItem {
            return AlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<AlbumItem?> {
            return arrayOfNulls(size)
        }
    }

    var type = 0
    var name: String? = null
    var path: String? = null
    var imageCount: AtomicInteger? = null
    var videoCount: AtomicInteger? = null
    var isPinned = false
    val rawPath: String?
        get() = path

    var dateModified: Long = 0L
    var dateAdded: Long = 0L
    var isSelected = false
    open val displayName: String?
        get() = name

    open fun getItemCount(): Int {
        // Throws NullPointerException if either counter is still null, as after the no-argument
        // constructor.
        return imageCount!!.get() + videoCount!!.get()
    }

    constructor(id: Int, name: String?, path: String?, imageCount: AtomicInteger, videoCount: AtomicInteger) : this() {
        type = id
        this.name = name
        this.path = path
        this.imageCount = imageCount
        this.videoCount = videoCount
    }

    constructor()

    constructor(cover: MediaItem) : super(cover) {
        type = cover.bucketId
        name = cover.bucketName
        // For /sdcard/DCIM/a.jpg the path is /sdcard/DCIM; a file path with no parent gives null.
        path = if (cover.filePath != null) File(cover.filePath!!).parent else null
        imageCount = AtomicInteger(0)
        videoCount = AtomicInteger(0)
    }

    constructor(other: AlbumItem) : super(other) {
        type = other.type
        name = other.name
        path = other.path
        isPinned = other.isPinned
        imageCount = AtomicInteger(other.imageCount!!.toInt())
        videoCount = AtomicInteger(other.videoCount!!.toInt())
    }

    override fun clone(): AlbumItem {
        return AlbumItem(this)
    }

    fun incrementImageCount() {
        imageCount!!.incrementAndGet()
    }

    fun incrementVideoCount() {
        videoCount!!.incrementAndGet()
    }

    operator fun compareTo(other: Any): Int {
        return compareItems(other as BaseItem)
    }

    override fun equals(other: Any?): Boolean {
        // An argument whose type is 5 never compares equal, except to this same instance.
        return if (this === other) {
            true
        } else if (other !is AlbumItem) {
            false
        } else if (other.type == 5) {
            false
        } else {
            // Two items with type 3, one holding 2 images and 1 video and the other 3 images, are
            // equal, since only the total count is compared.
            other.type == type && other.getItemCount() == getItemCount()
        }
    }

    override fun compareItems(other: BaseItem): Int {
        val result = super.compareItems(other)
        return if (result == 0) {
            if (other is AlbumItem) {
                // Ties left by the base comparison are broken by type: type 3 against type 5 gives
                // -2, placing it first.
                type - other.type
            } else {
                1
            }
        } else result
    }

    override fun hashCode(): Int {
        var result = type
        // Uses the same total as equals, so equal items share a hash: type 2 with 4 images and 1
        // video gives 31*2+5 = 67.
        result = 31 * result + (imageCount?.get() ?: 0) + (videoCount?.get() ?: 0)
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(type)
        parcel.writeString(name)
        parcel.writeString(path)
        parcel.writeInt(imageCount!!.toInt())
        parcel.writeInt(videoCount!!.toInt())
        parcel.writeByte(if (isPinned) 1.toByte() else 0.toByte())
    }

    constructor(parcel: Parcel) : super(parcel) {
        type = parcel.readInt()
        name = parcel.readString()
        path = parcel.readString()
        imageCount = AtomicInteger(parcel.readInt())
        videoCount = AtomicInteger(parcel.readInt())
        isPinned = parcel.readInt() == 1
    }
}
