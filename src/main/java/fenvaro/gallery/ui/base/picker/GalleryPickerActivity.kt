/*
 * Lets the user pick media for a new album. A MediaFragment showing media fills the screen. The
 * done button hands the picked items and the "key-album-name" extra to
 * MediaFileMover.moveItemsToFolder on the IO dispatcher, then posts a MemoryUpdatedEvent, shows a
 * toast and finishes.
 */
package fenvaro.gallery.ui.base.picker

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.R
import app.evnenix.MediaFileMover
import app.media.MediaFragment
import dao.MediaDao
import datasource.DataSourceContract
import gallery.inject.BaseInjectActivity
import picker.GalleryPickerActivityInjector
import fenvaro.gallery.data.structure.bean.MediaItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import memory.MemoryUpdatedEvent
import org.greenrobot.eventbus.EventBus

/**
 * The "new album" picker: the user selects photos and videos (long press, then taps) and "done"
 * creates the album "key-album-name" with copies of them, through MediaFileMover.
 */
class GalleryPickerActivity : BaseInjectActivity(), DataSourceContract {
    /** The media database's rows, injected with the gallery's other members. */
    lateinit var mediaDao: MediaDao

    private lateinit var picker: MediaFragment

    override fun inject() {
        if (!injected) {
            injected = true
            (generatedComponent() as GalleryPickerActivityInjector).injectGalleryPickerActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_picker)
        val albumName = intent.getStringExtra("key-album-name")
        // commitNow, not commit, so the fragment exists before findFragmentByTag below; after a
        // restore the manager brings it back under the same tag.
        if (savedInstanceState == null) {
            // Without "key-select-album" the picker shows media, not albums.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, MediaFragment.newInstance(Bundle()), PICKER_TAG)
                .commitNow()
        }
        picker = supportFragmentManager.findFragmentByTag(PICKER_TAG) as MediaFragment
        findViewById<View>(R.id.picker_done).setOnClickListener {
            val picked = picker.getSelectedItems()
            // With no album name or nothing picked, the tap does nothing and the button stays
            // enabled.
            if (albumName == null || picked.isEmpty()) return@setOnClickListener
            // Disabled before the work starts, so a second tap can't launch it again; the screen
            // finishes afterwards.
            it.isEnabled = false
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    MediaFileMover(mediaDao, contentResolver, this@GalleryPickerActivity)
                        .moveItemsToFolder(picked, albumName, null)
                }
                // Back on the main thread after withContext; if the activity is destroyed first,
                // lifecycleScope cancels the coroutine and these steps are skipped.
                EventBus.getDefault().post(MemoryUpdatedEvent())
                Toast.makeText(this@GalleryPickerActivity, getString(R.string.album_created, albumName), Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun notifyItemsAdded(items: List<MediaItem>) {}

    override fun notifyItemsUpdated(items: List<MediaItem>) {}

    companion object {
        private const val PICKER_TAG = "picker"
    }
}
