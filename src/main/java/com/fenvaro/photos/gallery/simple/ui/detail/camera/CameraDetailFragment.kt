package com.fenvaro.photos.gallery.simple.ui.detail.camera

import android.os.Bundle
import fenvaro.gallery.ui.base.detail.DetailPagerFragment

/**
 * The pager of the camera viewer: opened from the camera's thumbnail, so there is no shared
 * element to wait for.
 */
class CameraDetailFragment : DetailPagerFragment() {
    override fun hasSharedElementTransition() = false

    companion object {
        @JvmStatic
        fun newInstance(): DetailPagerFragment = CameraDetailFragment().apply {
            arguments = Bundle().apply { putBoolean("key-detail-camera", true) }
        }
    }
}
