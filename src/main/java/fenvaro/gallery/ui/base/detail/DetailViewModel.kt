package fenvaro.gallery.ui.base.detail

import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import fenvaro.gallery.data.structure.bean.MediaItem
import hd.camera.sticker.filter.R
import memory.MemoryUpdatedEvent
import org.greenrobot.eventbus.EventBus
import util.SettingsManager
import java.io.File

/**
 * The detail screen's work on its items: which of them the app may change (rename), renaming,
 * copying and sharing. A failed action is reported through [failure] as a message id.
 */
class DetailViewModel(application: Application) : AndroidViewModel(application) {

    /** How items are shared: the chooser's title, and whether encrypted items stay out. */
    class ShareOptions(val title: CharSequence?, val excludeEncrypted: Boolean)

    private val granted = mutableListOf<MediaItem>()
    private val failure = MutableLiveData<Int>()

    fun failure(): LiveData<Int> = failure

    /** The loaded items the app may change without asking the user. */
    fun process(items: List<MediaItem>) {
        granted.clear()
        granted.addAll(items)
    }

    /** The items the user allowed the app to change, through the system's write request. */
    fun processConfirmed(items: List<MediaItem>) = process(items)

    fun canChange(item: MediaItem): Boolean = granted.any { it.isSameItem(item) }

    /** Gives the item a new display name (the file keeps its folder); false when it can't. */
    fun rename(item: MediaItem, newName: String): Boolean {
        val resolver = getApplication<Application>().contentResolver
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, newName) }
        var done = canChange(item) && newName.substringBeforeLast('.').isNotBlank()
        var moved: File? = null
        if (done && !SettingsManager.isScopedStorage()) {
            // Before scoped storage the app moves the file itself and tells the media store.
            val target = File(File(item.path).parentFile, newName)
            done = File(item.path).renameTo(target)
            if (done) moved = target
            values.put(MediaStore.MediaColumns.DATA, target.path)
        }
        done = done && try {
            resolver.update(item.getContentUri(), values, null, null) > 0
        } catch (e: SecurityException) {
            false
        }
        if (!done) {
            moved?.renameTo(File(item.path))
            failure.value = R.string.gallery_rename_failed
            return false
        }
        item.displayName = newName
        // The media store moved the file with its new name.
        resolver.query(item.getContentUri(), arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) item.path = it.getString(0)
        }
        EventBus.getDefault().post(MemoryUpdatedEvent())
        return true
    }

    /** Copies the item's file beside it as "<name>_copy.<ext>"; the new row's Uri, or null. */
    fun copy(item: MediaItem): Uri? {
        val app = getApplication<Application>()
        val resolver = app.contentResolver
        val name = item.displayName ?: File(item.path ?: "").name
        val dot = name.lastIndexOf('.').let { if (it < 0) name.length else it }
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name.substring(0, dot) + app.getString(R.string.gallery_copy_suffix) + name.substring(dot))
            put(MediaStore.MediaColumns.MIME_TYPE, item.mimeType)
            item.path?.let { File(it).parentFile }?.let { folder ->
                val root = Environment.getExternalStorageDirectory().path + File.separator
                if (folder.path.startsWith(root)) put(MediaStore.MediaColumns.RELATIVE_PATH, folder.path.removePrefix(root))
            }
        }
        var inserted: Uri? = null
        val uri = try {
            resolver.insert(item.getBaseContentUri(), values)?.also { target ->
                inserted = target
                resolver.openInputStream(item.getContentUri())!!.use { input ->
                    resolver.openOutputStream(target)!!.use { input.copyTo(it) }
                }
            }
        } catch (e: Exception) {
            inserted?.let { runCatching { resolver.delete(it, null, null) } }
            null
        }
        if (uri == null) failure.value = R.string.gallery_copy_failed
        else EventBus.getDefault().post(MemoryUpdatedEvent())
        return uri
    }

    /** Opens the system's share sheet for the items. */
    fun share(items: List<MediaItem>, options: ShareOptions) {
        val app = getApplication<Application>()
        val shared = items.filter { !(options.excludeEncrypted && it.isEncrypted()) }
        val uris = ArrayList(shared.mapNotNull { it.getShareUri(app) })
        if (uris.isEmpty()) return
        val types = shared.map { it.mimeType }.distinct()
        val send = if (uris.size == 1) {
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
        } else {
            Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        }
        send.type = types.singleOrNull() ?: "*/*"
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        app.startActivity(Intent.createChooser(send, options.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
