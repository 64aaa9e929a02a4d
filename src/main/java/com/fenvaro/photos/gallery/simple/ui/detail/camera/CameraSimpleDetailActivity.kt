/*
 * Shows a standalone detail pager for a media Uri passed as intent data, with the album path taken
 * from the extras. The view model loads the album's media and publishes a pair of start index and
 * item list. Each result's list is copied into DetailDataHolder, and only the first result
 * attaches the detail fragment and sets the start position. While registered on the bus, a
 * MemoryUpdatedEvent triggers a reload from the item currently shown.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.camera

import org.greenrobot.eventbus.Subscribe
import res.R
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import fenvaro.gallery.ui.base.detail.DetailPagerFragment
import detailbase.BaseDetailActivity
import app.ui.util.BusRegistry
import holder.DetailDataHolder
import memory.MemoryUpdatedEvent
import org.greenrobot.eventbus.ThreadMode
import viewmodel.CameraSimpleDetailViewModel

// 单独的相机查看器Activity
class CameraSimpleDetailActivity : BaseDetailActivity() {
    private val viewModel: CameraSimpleDetailViewModel by viewModels()

    private var mediaUri: Uri? = null
    private var albumPath: String? = null
    private var dataLoaded = false

    override fun createDetailFragment(extras: Bundle?): DetailPagerFragment = CameraDetailFragment.newInstance()

    override fun applyTheme(isDarkMode: Boolean) {
        setTheme(if (isDarkMode) R.style.CameraDetailTheme_Dark else R.style.CameraDetailTheme_Light)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailFragment().onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BusRegistry.register(this)
        mediaUri = intent?.data
        // 处理intent传参
        intent?.extras?.let {
            albumPath = it.getString("key-album-path")
            // 加载相册多媒体数据
            loadAlbumMedia()
        }
        // 获取提取的数据
        viewModel.mediaResult().observe(this) { p ->
            DetailDataHolder.mediaList().value = p.second
            // dataLoaded keeps later emissions, such as reloads after a memory update, from
            // attaching the fragment again or resetting the position.
            if (!dataLoaded) {
                dataLoaded = true
                attachDetailFragment()
                // A negative index is clamped, so -1 becomes 0.
                val currentIndex = (p.first as Int).run { if (this < 0) 0 else this }
                DetailDataHolder.currentPosition().value = currentIndex
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        BusRegistry.unregister(this)
    }

    private fun loadAlbumMedia() {
        // Does nothing while no Uri is known.
        mediaUri?.let {
            viewModel.loadMedia(it, albumPath)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: MemoryUpdatedEvent) {
        // If an item is on screen, its content Uri replaces the intent Uri for the reload.
        detailFragment().currentMediaItem()?.run {
            mediaUri = contentUri
        }
        loadAlbumMedia()
    }
}
