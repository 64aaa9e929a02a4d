package app.viewmodel

import android.app.Application
import android.content.ContentValues
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.callback.MediaAddCallback
import app.config.AppConfig
import app.data.model.AlbumData
import app.evnenix.MediaBatchProcessor
import app.evnenix.MediaFileMover
import app.media.MediaFragment
import app.sort.SortManager
import com.fenvaro.photos.gallery.data.db.AppMediaDatabase
import dao.MediaDao
import datasource.DataSourceContract
import fenvaro.gallery.data.structure.bean.AlbumItem
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import progress.ProgressListener
import java.io.File

/**
 * The albums of the device (MediaStore buckets) and the album operations, shared by the album pages
 * of one activity.
 */
class AlbumViewModel(application: Application, private val savedState: SavedStateHandle) :
    AndroidViewModel(application), DataSourceContract {

    /** Progress of the running operation. */
    class LoadingState(val isStarting: Boolean, val isCompleted: Boolean, val maxCount: Int, val progress: Int)

    private val albums = MutableLiveData<AlbumData>()
    private val loading = MutableLiveData<LoadingState>()
    val loadingState: LiveData<LoadingState> get() = loading

    private var albumMode = savedState.get<Int>(KEY_MODE) ?: 5
    private var sortManager = SortManager()

    /** The album that move/copy put media into: the album the host was opened for ("key-album-item"). */
    var destinationAlbum: AlbumItem? = savedState.get<AlbumItem>(KEY_DESTINATION)

    /** The media database's rows, which MediaFileMover keeps in step with the copies. */
    var mediaDao: MediaDao? = AppMediaDatabase.getDatabase(application).getMediaDao()

    private val resolver get() = getApplication<Application>().contentResolver

    fun getAlbums(): LiveData<AlbumData> = albums

    fun saveState() {
        savedState[KEY_MODE] = albumMode
        savedState[KEY_DESTINATION] = destinationAlbum
    }

    /**
     * Groups the device's photos and videos by folder, albums pinned to the top first, then in
     * [sort] order. Folder albums are the selectable ones (isPinned).
     */
    fun loadAlbums(mode: Int, sort: SortManager) {
        albumMode = mode
        sortManager = sort
        val pinned = AppConfig.getInstance(getApplication()).getPinnedAlbums()
        viewModelScope.launch {
            val list = withContext(Dispatchers.IO) {
                val byPath = LinkedHashMap<String, AlbumItem>()
                for (item in MediaFragment.loadMedia(resolver, null)) {
                    val dir = File(item.path).parentFile ?: continue
                    val album = byPath.getOrPut(dir.path) {
                        AlbumItem(item).apply { isPinned = true }
                    }
                    if (item is ImageItem) album.incrementImageCount() else album.incrementVideoCount()
                    album.dateModified = maxOf(album.dateModified, item.dateModified)
                }
                sorted(byPath.values.toList(), sort, pinned)
            }
            albums.value = AlbumData(list.count { it.isPinned }, list)
        }
    }

    private fun sorted(list: List<AlbumItem>, sort: SortManager, pinned: Set<String>): List<AlbumItem> {
        val order: Comparator<AlbumItem> = when (sort.sortType) {
            SortManager.TYPE_NAME -> compareBy(String.CASE_INSENSITIVE_ORDER) { it.name ?: "" }
            SortManager.TYPE_COUNT -> compareBy { it.getItemCount() }
            else -> compareBy { it.dateModified }
        }
        val directed = if (sort.sortOrder == SortManager.ORDER_DESCENDING) order.reversed() else order
        return list.sortedWith(compareBy<AlbumItem> { it.path !in pinned }.then(directed))
    }

    private fun reload() = loadAlbums(albumMode, sortManager)

    /** Hands the media of [selected] albums to [callback], for file operation [fileOp]. */
    fun loadMediaOfAlbums(selected: List<AlbumItem>, callback: MediaAddCallback, fileOp: Int) {
        val paths = selected.mapNotNull { it.path }
        viewModelScope.launch {
            val media = withContext(Dispatchers.IO) { paths.flatMap { MediaFragment.loadMedia(resolver, it) } }
            callback.onMediaAdded(media, fileOp)
        }
    }

    /** Pins the album to the top of the grid, or unpins it. */
    fun togglePin(album: AlbumItem) {
        val path = album.path ?: return
        val config = AppConfig.getInstance(getApplication())
        val pinned = config.getPinnedAlbums().toMutableSet()
        if (!pinned.remove(path)) pinned.add(path)
        config.setPinnedAlbums(pinned)
        reload()
    }

    /** Renames the album's folder (storage the app may write directly). */
    fun renameAlbum(album: AlbumItem, name: String) {
        val dir = File(album.path ?: return)
        runOperation(1) { if (dir.renameTo(File(dir.parentFile, name))) it.onItemProcessed(0) }
    }

    /** Scoped storage, after the user granted the write: MediaStore moves each file into folder [name]. */
    fun renameAlbumMedia(name: String, media: List<Any>) {
        val items = media.filterIsInstance<MediaItem>()
        runOperation(items.size) { progress ->
            items.forEachIndexed { i, item ->
                val parent = File(item.path).parentFile?.parentFile ?: return@forEachIndexed
                val relative = parent.relativeTo(Environment.getExternalStorageDirectory()).invariantSeparatorsPath
                resolver.update(item.getContentUri(), ContentValues().apply {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "$relative/$name/")
                }, null, null)
                progress.onItemProcessed(i)
            }
        }
    }

    fun moveMediaToAlbum(media: List<Any>) = transfer(media, keepSource = false)

    fun copyMediaToAlbum(media: List<Any>) = transfer(media, keepSource = true)

    /** MediaFileMover copies and leaves the source in place; a move then deletes the sources whose copy exists. */
    private fun transfer(media: List<Any>, keepSource: Boolean) {
        val destination = destinationAlbum ?: return
        val items = media.filterIsInstance<MediaItem>()
        val dao = mediaDao ?: return
        runOperation(items.size) {
            val copied = MediaFileMover(dao, resolver, this).moveItemsToAlbum(items, destination, it)
            if (!keepSource) MediaBatchProcessor(dao, resolver).deleteMediaForever(copied, null, resolver)
        }
    }

    /** Runs [work] off the main thread, posting its progress to [loadingState], then reloads. */
    private fun runOperation(total: Int, work: (ProgressListener) -> Unit) {
        val listener = object : ProgressListener {
            override fun setTotal(total: Int) {}
            override fun onItemProcessed(index: Int) = loading.postValue(LoadingState(false, false, total, index + 1))
            override fun onFinished() {}
        }
        loading.value = LoadingState(true, false, total, 0)
        viewModelScope.launch {
            withContext(Dispatchers.IO) { work(listener) }
            loading.value = LoadingState(false, true, total, total)
            reload()
        }
    }

    override fun notifyItemsAdded(items: List<MediaItem>) {}

    override fun notifyItemsUpdated(items: List<MediaItem>) {}

    companion object {
        private const val KEY_MODE = "album-mode"
        private const val KEY_DESTINATION = "key-album-item"
    }
}
