/*
 * Reads a just-saved camera item and, when a folder is given, its folder neighbours from
 * MediaStore off the main thread, then publishes them as one LiveData pair. loadMedia builds a
 * query from the URI and the optional folder path and runs it against the image table, the video
 * table or both. It then sorts the merged list with MediaItem's comparator and finds the saved
 * item by id and kind. Images are read through ImageItem's shared reader, and videos through the
 * local projection and readVideo.
 */
package viewmodel

import android.app.Application
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Loads the photos and videos of the camera's folder around the one just taken: the list newest
 * first and the position of that item in it (-1 when it is not there).
 */
class CameraSimpleDetailViewModel(application: Application) : AndroidViewModel(application) {
    private val result = MutableLiveData<Pair<Int, List<MediaItem>>>()

    fun mediaResult(): LiveData<Pair<Int, List<MediaItem>>> = result

    fun loadMedia(uri: Uri, albumPath: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            val items = mutableListOf<MediaItem>()
            // A URI whose last segment is missing or not a number gives -1, so the lookup below
            // finds nothing.
            val id = runCatching { ContentUris.parseId(uri) }.getOrDefault(-1L)
            // The kind comes from the URI path: a path such as external/video/media/42 has a
            // "video" segment.
            val isVideo = uri.pathSegments.contains("video")
            // Only the folder itself, not its subfolders; without a folder only the item itself.
            val (selection, args) = if (albumPath != null) {
                // Backslash is escaped first so the escapes added for % and _ are not doubled:
                // "/DCIM/My_Cam/" becomes "/DCIM/My\_Cam", which matches "/DCIM/My\_Cam/%" but
                // excludes "/DCIM/My\_Cam/%/%".
                val folder = albumPath.trimEnd('/').replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
                "${MediaStore.MediaColumns.DATA} LIKE ? ESCAPE '\\' AND ${MediaStore.MediaColumns.DATA} NOT LIKE ? ESCAPE '\\'" to
                    arrayOf("$folder/%", "$folder/%/%")
            } else if (isVideo) {
                // The video query below supplies its own id filter in this case.
                null to null
            } else {
                "${MediaStore.MediaColumns._ID}=?" to arrayOf(id.toString())
            }
            // Images are queried when there is a folder or the item is a photo; videos when there
            // is a folder or the item is a video.
            if (albumPath != null || !isVideo) items.addAll(queryImages(selection, args))
            if (albumPath != null || isVideo) {
                items.addAll(queryVideos(if (albumPath == null) "${MediaStore.MediaColumns._ID}=?" else selection,
                    if (albumPath == null) arrayOf(id.toString()) else args))
            }
            items.sortWith(MediaItem.comparator())
            // The kind is checked along with the id, so an item of the other kind carrying that id
            // is not taken.
            val index = items.indexOfFirst { it.id.toLong() == id && (it is VideoItem) == isVideo }
            // postValue is used because this runs on an IO thread; posts close together may
            // coalesce, so only the last pair is delivered.
            result.postValue(index to items)
        }
    }

    private fun queryImages(selection: String?, args: Array<String>?): List<MediaItem> {
        val reader = ImageItem.CREATOR
        val list = mutableListOf<MediaItem>()
        // The reader's column indices are shared: a reload running beside another must not reset them mid-read.
        synchronized(reader) {
            reader.resetColumnIndices()
            // A null cursor leaves the list empty, rows the reader returns null for are skipped,
            // and use closes the cursor even when reading throws.
            getApplication<Application>().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, reader.getProjection(), selection, args, null
            )?.use { cursor ->
                while (cursor.moveToNext()) reader.fromCursor(cursor)?.let { list.add(it) }
            }
        }
        return list
    }

    private fun queryVideos(selection: String?, args: Array<String>?): List<MediaItem> {
        val list = mutableListOf<MediaItem>()
        getApplication<Application>().contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, selection, args, null
        )?.use { cursor ->
            while (cursor.moveToNext()) list.add(readVideo(cursor))
        }
        return list
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException for an absent column, so
     * VIDEO_PROJECTION must list every column read here.
     */
    private fun readVideo(c: Cursor): VideoItem = VideoItem(c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID))).apply {
        title = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE))
        displayName = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))
        mimeType = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE))
        bucketId = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_ID))
        bucketName = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME))
        dateTaken = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN))
        dateAdded = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED))
        dateModified = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED))
        width = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH))
        height = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT))
        size = c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE))
        path = c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))
        duration = c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))
    }

    companion object {
        /**
         * The order does not matter, because readVideo looks up each index by name.
         */
        private val VIDEO_PROJECTION = arrayOf(
            MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION
        )
    }
}
