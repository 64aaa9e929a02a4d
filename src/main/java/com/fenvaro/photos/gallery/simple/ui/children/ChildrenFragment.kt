/*
 * Hooks a cutout bottom bar into the selection screen: onViewCreated makes this fragment the bar's
 * callback, each selection count is forwarded to enable the bar's buttons, and share and delete
 * act on the selected items.
 */
package com.fenvaro.photos.gallery.simple.ui.children

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import callback.ControlBarCallback
import com.fenvaro.photos.gallery.simple.widget.CutoutSelectBottomControlBar
import res.R
import selection.SelectFragment

/**
 * The items of one cutout album ("args-album-path"): select some, then share or delete them from
 * the bottom bar, whose actions are enabled while something is selected.
 */
class ChildrenFragment : SelectFragment(), ControlBarCallback {
    private var bottomBar: CutoutSelectBottomControlBar? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.gallery_children_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bottomBar = view.findViewById<CutoutSelectBottomControlBar>(R.id.gallery_children_bottom_bar).also { it.mCallback = this }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSelectionChanged(count: Int) {
        // The bar gets the raw count and sets its buttons from it.
        bottomBar?.updateButtonsEnabled(count)
    }

    override fun onShare() {
        val send = Intent(Intent.ACTION_SEND_MULTIPLE)
            .setType("image/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(selected))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, null))
    }

    override fun onDelete() {
        val resolver = requireContext().contentResolver
        // Items are deleted one by one through the content resolver on the calling thread, then
        // reload refreshes the list.
        selected.forEach { resolver.delete(it, null, null) }
        reload()
    }

    // The cutout bar has no edit or more action.
    override fun onEdit() {
    }

    override fun onMore(anchor: View) {
    }

    companion object {
        @JvmStatic
        fun newInstance(extras: Bundle): ChildrenFragment = ChildrenFragment().apply { arguments = extras }
    }
}
