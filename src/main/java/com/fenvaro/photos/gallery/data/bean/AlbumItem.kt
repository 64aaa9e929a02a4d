/*
 * Holds an album's kind, name, folder path and two atomic counters for images and videos. Items
 * are built from explicit values, as a copy of another album, from a cover media item (starting
 * both counts at zero) or from a Parcel. Counts grow through the increment methods, and totalCount
 * sums them. getDisplayName turns the kind or path into a localized title, falling back to
 * albumName. writeToParcel must write fields in the order the Parcel constructor reads them: the
 * GroupItem fields first, then kind, name, path, both counts and the selected flag.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import model.Album
import resources.AlbumStrings
import util.StoragePaths

open class AlbumItem : GroupItem, Album {
    var kind = 0
        private set
    var albumName: String? = null
        private set
    var albumPath: String? = null
        private set
    /**
     * Every constructor except the no-argument one sets both counters, so the !! reads below throw
     * on an item built with no arguments.
     */
    private var imageCount: AtomicInteger? = null
    private var videoCount: AtomicInteger? = null

    /**
     * Only the Parcel constructor sets this; otherwise it keeps its default and is carried through
     * writeToParcel.
     */
    private var selected: Boolean = false

    constructor() : super()

    constructor(
        kind: Int,
        albumName: String?,
        albumPath: String?,
        imageCount: AtomicInteger,
        videoCount: AtomicInteger
    ) : this() {
        this.kind = kind
        this.albumName = albumName
        this.albumPath = albumPath
        // The caller's AtomicInteger objects are kept by reference, so increments made here are
        // seen by whoever passed them in.
        this.imageCount = imageCount
        this.videoCount = videoCount
    }

    constructor(other: AlbumItem) : super(other) {
        kind = other.kind
        albumName = other.albumName
        albumPath = other.albumPath
        // The copy gets new counters holding the current values, so later increments on one item
        // do not change the other.
        imageCount = AtomicInteger(other.imageCount!!.toInt())
        videoCount = AtomicInteger(other.videoCount!!.toInt())
    }

    constructor(cover: MediaItem) : super(cover) {
        kind = cover.albumKind
        albumName = cover.albumName
        // The album path is the cover file's parent folder, e.g. "/a/b/c.jpg" gives "/a/b"; with
        // no cover path it stays null.
        albumPath = if (cover.path != null) File(cover.path!!).parent else null
        imageCount = AtomicInteger(0)
        videoCount = AtomicInteger(0)
    }

    /**
     * The superclass reads the GroupItem fields first, then the fields are read in the order
     * writeToParcel writes them.
     */
    constructor(parcel: Parcel) : super(parcel) {
        kind = parcel.readInt()
        albumName = parcel.readString()
        albumPath = parcel.readString()
        imageCount = AtomicInteger(parcel.readInt())
        videoCount = AtomicInteger(parcel.readInt())
        selected = parcel.readInt() == 1
    }

    /**
     * Goes through the copy constructor, so the counters are independent but the cover object is
     * shared with the original.
     */
    override fun clone(): AlbumItem {
        return AlbumItem(this)
    }


    /**
     * Kinds 1, 2, 4 and 5 always get a fixed string. Matches on the primary or secondary path are
     * checked before kinds 3, 6 and 8, so a kind 3 album at the primary path gets the primary-path
     * title. Any kind not matched, including 18 with a real name, returns albumName, which may be
     * null.
     */
    fun getDisplayName(context: Context): String? {
        return when (kind) {
            1 -> context.resources.getString(AlbumStrings.privacy_album)
            2 -> context.resources.getString(AlbumStrings.privacy_vault)
            4 -> context.resources.getString(AlbumStrings.recycle_bin)
            5 -> context.resources.getString(AlbumStrings.heart_album)
            else -> {
                if (albumPath == StoragePaths.primaryPath()) context.resources.getString(AlbumStrings.primary_path_album)
                else if (albumPath == StoragePaths.secondaryPath()) context.resources.getString(AlbumStrings.secondary_path_album)
                else if (kind == 3) context.resources.getString(AlbumStrings.fake_album)
                else if (kind == 6) context.resources.getString(
                    AlbumStrings.downloader_vault
                )
                else if (kind == 8) context.resources.getString(
                    AlbumStrings.three_ds_album
                )
                else if (TextUtils.equals(
                        albumPath,
                        "/storage/emulated/0"
                    )
                ) context.resources.getString(
                    AlbumStrings.internal_storage
                )
                else if (kind == 18) {
                    // Albums of kind 18 may carry the literal name "null"
                    return if (TextUtils.equals("null", albumName)) {
                        context.resources.getString(AlbumStrings.unnamed_album)
                    } else albumName
                } else albumName
            }
        }
    }

    /**
     * For example, 3 images and 2 videos give 5.
     */
    open val totalCount: Int
        get() = imageCount!!.get() + videoCount!!.get()

    fun incrementImageCount() {
        imageCount!!.incrementAndGet()
    }

    fun incrementVideoCount() {
        videoCount!!.incrementAndGet()
    }

    override fun compareTo(other: Any): Int {
        // Throws ClassCastException if other is not a BaseItem.
        return compareWith(other as BaseItem)
    }

    /**
     * Equality uses only kind and total count, ignoring name and path; any item whose kind is 5
     * never compares equal, except to itself.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is AlbumItem) {
            return false
        }
        if (other.kind == 5) {
            return false
        }
        // Albums with the same kind and counts of 3+2 and 4+1 both total 5, so they compare equal.
        return other.kind == kind && other.totalCount == totalCount
    }

    override fun hashCode(): Int {
        var result: Int = kind
        // Only the sum of the counts enters the hash, to match equals, which compares totals: kind
        // 2 with 3 images and 2 videos gives 31*2+5 = 67.
        result = 31 * result + (imageCount?.get() ?: 0) + (videoCount?.get() ?: 0)
        return result
    }


    override fun compareWith(other: BaseItem): Int {
        // The superclass order decides first. Ties go to the difference in kind, and a non-album
        // always ranks before this item.
        var ret = super.compareWith(other)
        if (ret == 0) {
            ret = if (other is AlbumItem) {
                kind - other.kind
            } else {
                1
            }
        }
        return ret
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes the GroupItem fields first so that the Parcel constructor, which calls
        // super(parcel), reads them back in the same order.
        super.writeToParcel(parcel, flags)
        parcel.writeInt(kind)
        parcel.writeString(albumName)
        parcel.writeString(albumPath)
        parcel.writeInt(imageCount!!.toInt())
        parcel.writeInt(videoCount!!.toInt())
        parcel.writeByte(if (selected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AlbumItem> {
        override fun createFromParcel(parcel: Parcel): AlbumItem {
            return AlbumItem(parcel)
        }

        override fun newArray(size: Int): Array<AlbumItem?> {
            return arrayOfNulls(size)
        }
    }

}
