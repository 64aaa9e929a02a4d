/*
 * Models one image row from the platform media store and converts between that row, a Parcel and
 * ContentValues. Rows come in through CursorCreator.fromCursor, which first resolves column
 * positions into the companion's shared index fields and then reads each column into a new
 * ImageItem. Those cached indices are static and kept until resetColumnIndices sets them back to
 * -1, so a caller reading cursors with different column layouts must reset between them. Where the
 * bytes live depends on three cases: a private copy, a recycled copy (system trash or the app's
 * own recycle path), or the normal media store entry. getLocalUri, getShareUri and delete each
 * choose their target from these.
 */
package fenvaro.gallery.data.structure.bean

import util.SettingsManager
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.net.Uri
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.room.Entity
import java.io.File
import kotlin.math.abs

/**
 * Persisted by Room in the ImageItem table; everything except orientation comes from MediaItem.
 */
@Entity(tableName = "ImageItem")
open class ImageItem : MediaItem {
    /**
     * Holds the query projection and the column positions shared by every ImageItem read from a
     * cursor.
     */
    companion object {
        /**
         * Exposed as a static field because Android's Parcelable machinery finds the creator by
         * the static name CREATOR.
         */
        @JvmField
        val CREATOR = CursorCreator()

        /**
         * Built once, when the companion is first used, so a later change to the system-trash
         * setting does not change the projection until the process restarts.
         */
        private val columnNames = mutableListOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.Images.Media.DATA
        ).also {
            // With system trash on, the expiry column is requested so recycled rows can carry
            // their deadline; otherwise the location columns are requested instead.
            if (SettingsManager.useSystemTrash()) {
                it.add(MediaStore.MediaColumns.DATE_EXPIRES)
            } else if (!SettingsManager.useSystemTrash()) {
                it.add(MediaStore.Images.Media.LATITUDE)
                it.add(MediaStore.Images.Media.LONGITUDE)
            }
        }.toTypedArray()

        /**
         * Returns the same array instance on every call, so callers that change its elements
         * change it for every later query.
         */
        val projection: Array<String> get() = columnNames

        /**
         * Each setter below stores one cached column position; -1 means not yet resolved and makes
         * bindColumnIndices look the column up again.
         */
        fun setIdColumnIndex(columnIndex: Int) {
            Companion.idColumnIndex = columnIndex
        }

        fun setTitleColumnIndex(columnIndex: Int) {
            Companion.titleColumnIndex = columnIndex
        }

        fun setDisplayNameColumnIndex(columnIndex: Int) {
            Companion.displayNameColumnIndex = columnIndex
        }

        fun setMimeTypeColumnIndex(columnIndex: Int) {
            Companion.mimeTypeColumnIndex = columnIndex
        }

        fun setDataColumnIndex(columnIndex: Int) {
            Companion.dataColumnIndex = columnIndex
        }

        fun setBucketIdColumnIndex(columnIndex: Int) {
            Companion.bucketIdColumnIndex = columnIndex
        }

        fun setBucketNameColumnIndex(columnIndex: Int) {
            Companion.bucketNameColumnIndex = columnIndex
        }

        fun setDateTakenColumnIndex(columnIndex: Int) {
            Companion.dateTakenColumnIndex = columnIndex
        }

        fun setDateAddedColumnIndex(columnIndex: Int) {
            Companion.dateAddedColumnIndex = columnIndex
        }

        fun setDateModifiedColumnIndex(columnIndex: Int) {
            Companion.dateModifiedColumnIndex = columnIndex
        }

        fun setSizeColumnIndex(columnIndex: Int) {
            Companion.sizeColumnIndex = columnIndex
        }

        fun setWidthColumnIndex(columnIndex: Int) {
            Companion.widthColumnIndex = columnIndex
        }

        fun setHeightColumnIndex(columnIndex: Int) {
            Companion.heightColumnIndex = columnIndex
        }

        fun setOrientationColumnIndex(columnIndex: Int) {
            Companion.orientationColumnIndex = columnIndex
        }

        fun setLatitudeColumnIndex(columnIndex: Int) {
            Companion.latitudeColumnIndex = columnIndex
        }

        fun setLongitudeColumnIndex(columnIndex: Int) {
            Companion.longitudeColumnIndex = columnIndex
        }

        fun setDateExpiresColumnIndex(columnIndex: Int) {
            Companion.dateExpiresColumnIndex = columnIndex
        }

        /**
         * Start at -1 so the first bindColumnIndices call resolves every column against the cursor
         * it receives.
         */
        private var idColumnIndex = -1
        private var titleColumnIndex = -1
        private var displayNameColumnIndex = -1
        private var mimeTypeColumnIndex = -1
        private var dataColumnIndex = -1
        private var bucketIdColumnIndex = -1
        private var bucketNameColumnIndex = -1
        private var dateTakenColumnIndex = -1
        private var dateAddedColumnIndex = -1
        private var dateModifiedColumnIndex = -1
        private var sizeColumnIndex = -1
        private var widthColumnIndex = -1
        private var heightColumnIndex = -1
        private var orientationColumnIndex = -1
        private var latitudeColumnIndex = -1
        private var longitudeColumnIndex = -1
        private var dateExpiresColumnIndex = -1
    }

    /**
     * Rotation of the image in degrees, as read from the ORIENTATION column; fromCursor uses it to
     * decide whether width and height are swapped.
     */
    private var orientation = 0

    constructor(id: Int) : super(id)

    /**
     * Reads the MediaItem fields first and then orientation, the same order writeToParcel writes
     * them; changing either side alone corrupts the read.
     */
    constructor(parcel: Parcel) : super(parcel) {
        orientation = parcel.readInt()
    }

    /**
     * Copies the base fields through MediaItem's copy constructor, then the one field this class
     * adds.
     */
    constructor(copy: ImageItem) : super(copy) {
        orientation = copy.orientation
    }

    fun getOrientation(): Int {
        return orientation
    }

    fun setOrientation(orientation: Int) {
        this.orientation = orientation
    }

    override fun getBaseContentUri(): Uri {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * Builds the content URI by appending the numeric id, e.g. id 42 gives the external images URI
     * followed by /42.
     */
    override fun getContentUri(): Uri {
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getId().toString())
    }

    /**
     * Picks the URI by state: private items map to their private file, recycled items map to the
     * media store row under system trash or to their recycle-path file otherwise, and all others
     * map to the media store row.
     */
    override fun getLocalUri(): Uri? {
        return when {
            // Returns null when no private path is set instead of building a file URI.
            isPrivate() -> getPrivatePath()?.let { path ->
                Uri.fromFile(File(path))
            }
            // Under the app's own recycle path, a recycled item with no recycle path yields null.
            isRecycled() -> {
                if (SettingsManager.useSystemTrash()) {
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getId().toString())
                } else {
                    val path = if (isRecycled()) {
                        getRecyclePath()
                    } else {
                        getPrivatePath()
                    }
                    path?.let {
                        Uri.fromFile(File(it))
                    }
                }
            }
            else -> Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getId().toString())
        }
    }

    /**
     * Private and app-recycled files are exposed through FileProvider with the authority
     * packageName.fileprovider, which must match the provider the app declares; media store rows
     * are shared by their content URI.
     */
    override fun getShareUri(context: Context?): Uri? {
        return when {
            isPrivate() -> {
                // Assumes a private item has a private path and that context is non-null; either
                // being null throws a NullPointerException here.
                val file = File(getPrivatePath()!!)
                FileProvider.getUriForFile(context!!, "${context.packageName}.fileprovider", file)
            }
            isRecycled() -> {
                if (SettingsManager.useSystemTrash()) {
                    Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getId().toString())
                } else {
                    // A missing recycle path yields null, so callers must handle a null share URI.
                    getRecyclePath()?.let {path ->
                        FileProvider.getUriForFile(context!!, "${context.packageName}.fileprovider", File(path))
                    }
                }
            }
            else -> {
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, getId().toString())
            }
        }
    }

    /**
     * Two ImageItems are equal only if MediaItem equality holds and their orientations match;
     * against any other type the base result stands alone.
     */
    override fun equals(other: Any?): Boolean {
        val equal = super.equals(other)

        if (equal && other is ImageItem) {
            return other.orientation == orientation
        }

        return equal
    }

    /**
     * Returns a fresh ImageItem through the copy constructor rather than a field-by-field shallow
     * clone.
     */
    override fun clone(): Any {
        return copy()
    }

    override fun copy(): MediaItem {
        return ImageItem(this)
    }

    /**
     * The write order here must stay in step with the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(orientation)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Maps the item back onto media store column names for inserting or updating a row.
     */
    override fun toContentValues(): ContentValues {
        val values = ContentValues()

        values.put(MediaStore.Images.Media._ID, getId())
        values.put(MediaStore.Images.Media.TITLE, getTitle())
        values.put(MediaStore.Images.Media.DISPLAY_NAME, getDisplayName())
        values.put(MediaStore.Images.Media.MIME_TYPE, getMimeType())

        // A bucket id of 0 writes no BUCKET_ID and also drops the _ID already put, so such values
        // carry no id at all.
        if (abs(getBucketId()) > 0) {
            values.put(MediaStore.Images.Media.BUCKET_ID, getBucketId())
        } else {
            values.remove(MediaStore.Images.Media._ID)
        }

        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, getBucketName())
        values.put(MediaStore.Images.Media.DATE_TAKEN, getDateTaken())
        values.put(MediaStore.MediaColumns.DATE_ADDED, getDateAdded())
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, getDateModified())
        values.put(MediaStore.Images.Media.WIDTH, getWidth())
        values.put(MediaStore.Images.Media.HEIGHT, getHeight())

        // Location columns are written only below Android Q, the same condition fromCursor uses to
        // read them.
        if (SDK_INT < VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.LATITUDE, getLatitude())
            values.put(MediaStore.Images.Media.LONGITUDE, getLongitude())
        }

        values.put(MediaStore.Images.Media.ORIENTATION, orientation)
        values.put(MediaStore.MediaColumns.SIZE, getSize())

        // The file path column is written only below Android R.
        if (SDK_INT < VERSION_CODES.R) {
            values.put(MediaStore.Images.Media.DATA, getPath())
        }

        return values
    }

    /**
     * Removes the media store row by id first and then the file on disk, returning the result of
     * the file step.
     */
    override fun delete(resolver: ContentResolver): Boolean {
        val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        // Any exception from the resolver, such as missing permission, is swallowed so the file
        // deletion is still attempted.
        try {
            resolver.delete(
                baseUri,
                "${MediaStore.Images.Media._ID}=?",
                arrayOf(getId().toString())
            )
        } catch (ignored: Exception) {

        }

        // With no path there is nothing on disk to remove, and the call reports false even if the
        // row was deleted.
        val path = getPath() ?: return false
        val file = File(path)

        // A file that is already gone counts as deleted; otherwise the result is whatever
        // File.delete returns.
        return if (!file.exists()) {
            true
        } else {
            file.delete()
        }
    }

    /**
     * Besides the Parcelable creator role, this class owns the cursor-reading path and the shared
     * column-index cache.
     */
    class CursorCreator : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(parcel)
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }

        /**
         * Gives callers the projection through the CREATOR instance, so their query columns line
         * up with what fromCursor reads.
         */
        fun getProjection() = Companion.projection

        /**
         * Clears every cached column position so the next bindColumnIndices call resolves them
         * again against a new cursor layout.
         */
        fun resetColumnIndices() {
            setIdColumnIndex(-1)
            setTitleColumnIndex(-1)
            setDisplayNameColumnIndex(-1)
            setMimeTypeColumnIndex(-1)
            setDataColumnIndex(-1)
            setBucketIdColumnIndex(-1)
            setBucketNameColumnIndex(-1)
            setDateTakenColumnIndex(-1)
            setDateAddedColumnIndex(-1)
            setDateModifiedColumnIndex(-1)
            setSizeColumnIndex(-1)
            setWidthColumnIndex(-1)
            setHeightColumnIndex(-1)
            setOrientationColumnIndex(-1)
            setLatitudeColumnIndex(-1)
            setLongitudeColumnIndex(-1)
            setDateExpiresColumnIndex(-1)
        }

        /**
         * Looks up only the indices still at -1, so after the first row each lookup is skipped; a
         * column the cursor lacks stays -1 and is looked up again on the next call.
         */
        fun bindColumnIndices(cursor: Cursor, hasDateExpired: Boolean) {
            if (idColumnIndex == -1) {
                setIdColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media._ID))
            }

            if (titleColumnIndex == -1) {
                setTitleColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.TITLE))
            }

            if (displayNameColumnIndex == -1) {
                setDisplayNameColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
            }

            if (mimeTypeColumnIndex == -1) {
                setMimeTypeColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
            }

            if (dataColumnIndex == -1) {
                setDataColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
            }

            if (bucketIdColumnIndex == -1) {
                setBucketIdColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID))
            }

            if (bucketNameColumnIndex == -1) {
                setBucketNameColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
            }

            if (dateTakenColumnIndex == -1) {
                setDateTakenColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN))
            }

            if (dateAddedColumnIndex == -1) {
                setDateAddedColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
            }

            if (dateModifiedColumnIndex == -1) {
                setDateModifiedColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))
            }

            if (sizeColumnIndex == -1) {
                setSizeColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.SIZE))
            }

            if (widthColumnIndex == -1) {
                setWidthColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH))
            }

            if (heightColumnIndex == -1) {
                setHeightColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT))
            }

            if (orientationColumnIndex == -1) {
                setOrientationColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION))
            }

            // Location indices are resolved only below Android Q, matching where fromCursor reads
            // them.
            if (SDK_INT < VERSION_CODES.Q) {
                if (latitudeColumnIndex == -1) {
                    setLatitudeColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.LATITUDE))
                }

                if (longitudeColumnIndex == -1) {
                    setLongitudeColumnIndex(cursor.getColumnIndex(MediaStore.Images.Media.LONGITUDE))
                }
            }

            // The expiry index is needed only when the caller says the cursor holds trashed rows.
            if (hasDateExpired) {
                if (dateExpiresColumnIndex == -1) {
                    setDateExpiresColumnIndex(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_EXPIRES))
                }
            }
        }

        /**
         * Reads the cursor's current row into a new ImageItem, or returns null if reading throws
         * one of the four caught exceptions; the cursor must already be positioned on a row.
         */
        fun fromCursor(cursor: Cursor, hasDateExpired: Boolean = false): ImageItem? {
            try {
                bindColumnIndices(cursor, hasDateExpired)

                // Each read uses the cached index, so a stale index from a differently ordered
                // cursor reads the wrong column unless resetColumnIndices was called first.
                val id = cursor.getInt(idColumnIndex)
                val title = cursor.getString(titleColumnIndex)
                val displayName = cursor.getString(displayNameColumnIndex)
                val rawMimeType = cursor.getString(mimeTypeColumnIndex)
                val data = cursor.getString(dataColumnIndex)
                val bucketId = cursor.getInt(bucketIdColumnIndex)
                val bucketName = cursor.getString(bucketNameColumnIndex)
                val dateTaken = cursor.getLong(dateTakenColumnIndex)
                val dateAdded = cursor.getLong(dateAddedColumnIndex)
                val rawDateModified = cursor.getLong(dateModifiedColumnIndex)
                var rawSize = cursor.getInt(sizeColumnIndex)
                val rawWidth = cursor.getInt(widthColumnIndex)
                val rawHeight = cursor.getInt(heightColumnIndex)
                val orientation = cursor.getInt(orientationColumnIndex)
                val mimeType = rawMimeType
                var dateModified = rawDateModified
                var size = rawSize
                val width: Int
                val height: Int
                var latitude = 0.0
                var longitude = 0.0

                // The file-based fallbacks below run only when the row has a path.
                if (data != null) {
                    // The file object is created only when the modification date needs it, and
                    // then reused for the size fallback.
                    val file: File?

                    if (dateModified == 0L) {
                        // When the stored modification date is 0, the file's own lastModified
                        // value is used if the path names an existing regular file.
                        file = File(data)

                        if (file.exists() && file.isFile) {
                            dateModified = file.lastModified()
                        }
                    } else {
                        file = null
                    }

                    // A size of 0 or less is replaced by the file's length on disk, which is 0 if
                    // the file does not exist.
                    if (size <= 0) {
                        size = file?.length()?.toInt() ?: File(data).length().toInt()
                    }
                }

                // Rotated by 90 or 270 degrees: swap width and height
                if (orientation / 90 % 2 == 1) {
                    // For example a 4000 x 3000 row with orientation 90 gives 90 / 90 % 2 = 1, so
                    // the item gets width 3000 and height 4000; orientation 180 gives 2 % 2 = 0
                    // and keeps 4000 x 3000.
                    height = rawWidth
                    width = rawHeight
                } else {
                    width = rawWidth
                    height = rawHeight
                }

                // Below Q the location comes from the cursor; otherwise both stay 0.0 and are not
                // set on the item.
                if (SDK_INT < VERSION_CODES.Q) {
                    latitude = cursor.getDouble(latitudeColumnIndex)
                    longitude = cursor.getDouble(longitudeColumnIndex)
                }

                // Built with only the id, then filled field by field from the values read above.
                val item = ImageItem(id)

                item.setTitle(title)
                item.setDisplayName(displayName)
                item.setMimeType(mimeType)
                item.setBucketId(bucketId)
                item.setBucketName(bucketName)
                item.setDateTaken(dateTaken)
                item.setDateAdded(dateAdded)
                item.setDateModified(dateModified)
                item.setWidth(width)
                item.setHeight(height)
                item.setOrientation(orientation)
                item.setSize(size)
                // The raw path is stored even when null, in which case neither file fallback above
                // ran.
                item.setPath(data)

                if (SDK_INT < VERSION_CODES.Q) {
                    item.setLatitude(latitude)
                    item.setLongitude(longitude)
                }

                // Rows from a trashed query are marked recycled and carry their expiry.
                if (hasDateExpired) {
                    item.setRecycled(true)
                    item.setDateExpires(cursor.getInt(dateExpiresColumnIndex))
                    // The expiry column is read as seconds and stored again in milliseconds, e.g.
                    // 1700000000 becomes 1700000000000.
                    item.setExpiresTime(1000L * item.getDateExpires())
                }

                return item
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                return null
            } catch (e: CursorIndexOutOfBoundsException) {
                e.printStackTrace()
                return null
            } catch (e: NullPointerException) {
                e.printStackTrace()
                return null
            } catch (e: ArrayIndexOutOfBoundsException) {
                e.printStackTrace()
                return null
            }
        }
    }
}
