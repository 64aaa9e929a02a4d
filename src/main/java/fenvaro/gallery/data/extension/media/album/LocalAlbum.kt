/*
 * Carries summary data for one media bucket, from its id and name to its newest child path, size
 * and image and video counts, as a Parcelable. The Parcel constructor must read the seven fields
 * in exactly the order writeToParcel writes them, since Parcel values carry no names.
 */
package fenvaro.gallery.data.extension.media.album

import util.PathUtils
import android.os.Parcel
import android.os.Parcelable

class LocalAlbum(
    val bucketId: Int,
    val bucketDisplayName: String?,
    val latestChildPath: String?,
    val dataModified: Long,
    val fileSize: Long,
    val imageCount: Int,
    val videoCount: Int
) : TypedAlbum() {
    /**
     * Derived once at construction, also when rebuilt from a Parcel, so it is never written to the
     * Parcel itself.
     */
    val latestChildName = PathUtils.getFileName(latestChildPath)

    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(bucketId)
        parcel.writeString(bucketDisplayName)
        parcel.writeString(latestChildPath)
        parcel.writeLong(dataModified)
        parcel.writeLong(fileSize)
        parcel.writeInt(imageCount)
        parcel.writeInt(videoCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LocalAlbum> {
        override fun createFromParcel(parcel: Parcel): LocalAlbum {
            return LocalAlbum(parcel)
        }

        override fun newArray(size: Int): Array<LocalAlbum?> {
            return arrayOfNulls(size)
        }
    }
}
