package album

import android.app.Application
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import fenvaro.gallery.selector.data.MediaAlbum
import fenvaro.gallery.selector.data.MediaItem

/** Loads the media selector's albums from MediaStore for the screens of one activity. */
class AlbumViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Reads the items of the album [path] (every folder when empty) of [selectType] (2 images,
     * 4 videos, else both), newest first, and hands them to [onLoaded].
     */
    fun loadAlbum(path: String, selectType: Int, onLoaded: (MediaAlbum) -> Unit) {
        val (selection, args) = mediaSelection(selectType, path)
        val items = ArrayList<MediaItem>()
        getApplication<Application>().contentResolver.query(
            MediaStore.Files.getContentUri("external"),
            arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.MIME_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE,
                MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT),
            selection.toString(), args.toTypedArray(),
            MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC"
        )?.use { c ->
            while (c.moveToNext()) {
                val mime = c.getString(2) ?: if (c.getInt(3) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO) "video/*" else "image/*"
                items.add(MediaItem(c.getLong(0), c.getString(1), mime, c.getInt(4), c.getInt(5)))
            }
        }
        onLoaded(MediaAlbum(path, items))
    }

    companion object {
        /**
         * The MediaStore files selection, with its arguments, for [type] (2 images, 4 videos, else
         * both) in the folder [path] (every folder when null or empty).
         */
        fun mediaSelection(type: Int, path: String?): Pair<StringBuilder, MutableList<String>> {
            val types = when (type) {
                2 -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
                4 -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                else -> listOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
            }
            val selection = StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + types.joinToString(",") { "?" } + ")")
            val args = types.map { it.toString() }.toMutableList()
            if (!path.isNullOrEmpty()) {
                selection.append(" AND " + MediaStore.Files.FileColumns.DATA + " LIKE ? ESCAPE '\\' AND " +
                    MediaStore.Files.FileColumns.DATA + " NOT LIKE ? ESCAPE '\\'")
                val escaped = path.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
                args.add("$escaped/%")
                args.add("$escaped/%/%")
            }
            return selection to args
        }
    }
}
