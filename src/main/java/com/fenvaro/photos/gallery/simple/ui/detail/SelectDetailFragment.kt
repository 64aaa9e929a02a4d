package com.fenvaro.photos.gallery.simple.ui.detail

import android.os.Bundle
import fenvaro.gallery.ui.base.detail.DetailPagerFragment

/**
 * The pager of the preview while selecting: the items of the pick screen, with the most that may
 * be selected ("args-max-select-count").
 */
class SelectDetailFragment : DetailPagerFragment() {
    val maxSelectCount: Int get() = arguments?.getInt(ARGS_MAX_SELECT_COUNT, 9) ?: 9

    companion object {
        private const val ARGS_MAX_SELECT_COUNT = "args-max-select-count"

        @JvmStatic
        fun newInstance(maxCount: Int): DetailPagerFragment = SelectDetailFragment().apply {
            arguments = Bundle().apply { putInt(ARGS_MAX_SELECT_COUNT, maxCount) }
        }
    }
}
