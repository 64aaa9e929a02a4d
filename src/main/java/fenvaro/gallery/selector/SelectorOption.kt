package fenvaro.gallery.selector

import android.os.Parcel
import android.os.Parcelable

/**
 * How the media selector runs: [selectMode] 0 picks one item (picking ends the preview), 1 picks
 * several and shows their count; [mediaType] the media listed (2 images, 4 videos, else both).
 */
class SelectorOption(val selectMode: Int, val mediaType: Int) : Parcelable {
    private constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(selectMode)
        dest.writeInt(mediaType)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<SelectorOption> {
        override fun createFromParcel(parcel: Parcel) = SelectorOption(parcel)

        override fun newArray(size: Int) = arrayOfNulls<SelectorOption>(size)
    }
}
