package fenvaro.gallery.ui.base.detail

import android.content.Intent
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import gallery.ResourceIds
import gallery.ResourceLayouts
import gallery.ResourceMenus
import hd.camera.sticker.filter.R
import holder.DetailDataHolder

/**
 * The detail pager with a toolbar of actions: its menu follows the kind of the item shown, and
 * the actions (info, rename, copy, set as, share) work on that item through [DetailViewModel].
 */
abstract class DetailActionsFragment : DetailPagerFragment() {
    private val pending = mutableListOf<MediaItem>()
    private lateinit var toolbar: Toolbar

    open fun getLayoutRes(): Int = ResourceLayouts.detailFragment

    override fun getLayoutId(): Int = getLayoutRes()

    override fun setupViews(mainView: View) {
        super.setupViews(mainView)
        toolbar = mainView.findViewById(ResourceIds.toolbar)
        toolbar.setOnMenuItemClickListener { onMenuItemClick(it) }
        updateMenu()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    open fun onViewCreated(view: View) {
        detailViewModel().failure().observe(viewLifecycleOwner) {
            Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show()
        }
    }

    override fun observeData() {
        super.observeData()
        DetailDataHolder.mediaList().observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty()) onItemsLoaded(it)
        }
    }

    override fun onCurrentItemChanged(item: MediaItem?) {
        super.onCurrentItemChanged(item)
        updateMenu()
        // The page of a new item is made on the pager's next layout: its menu is set again then.
        mViewPager.post { if (view != null) updateMenu() }
    }

    /** The toolbar shows the menu of the current item's kind, or the fallback while there is none. */
    private fun updateMenu() {
        val item = currentMediaItem()
        val menuRes = if (item != null && hasCurrentItem()) getMediaViewType(item) else getFallbackViewType()
        toolbar.menu.clear()
        toolbar.inflateMenu(menuRes)
    }

    abstract fun hasCurrentItem(): Boolean

    fun currentPage(): DetailItemFragment? = getCurrentPageFragment()

    open fun getMediaViewType(mediaItem: MediaItem): Int =
        if (mediaItem is VideoItem) ResourceMenus.video else ResourceMenus.image

    open fun getFallbackViewType(): Int = ResourceMenus.image

    /** The camera's viewer has its own menu. */
    open fun useAlternateMenu(): Boolean = cameraMode

    /** With encryption on, encrypted items are not handed to other apps. */
    open fun isEncryptionEnabled(): Boolean = false

    open fun onShare(mediaItem: MediaItem) {}

    open fun onItemsLoaded(items: List<MediaItem>) {
        detailViewModel().process(items)
    }

    fun pendingItems(): MutableList<MediaItem> = pending

    fun detailViewModel(): DetailViewModel = ViewModelProvider(this)[DetailViewModel::class.java]

    open fun shareOptions() =
        DetailViewModel.ShareOptions(getString(R.string.gallery_detail_share), isEncryptionEnabled())

    open fun onMenuItemClick(menuItem: MenuItem): Boolean = false

    fun showMoreOptions() {
        toolbar.showOverflowMenu()
    }

    fun showItemInfo(item: MediaItem) {
        val lines = listOfNotNull(
            getString(R.string.gallery_info_name, item.displayName),
            item.path?.let { getString(R.string.gallery_info_path, it) },
            getString(R.string.gallery_info_size, Formatter.formatFileSize(requireContext(), item.size.toLong())),
            getString(R.string.gallery_info_resolution, item.width, item.height),
            getString(R.string.gallery_info_date, DateFormat.getDateFormat(requireContext()).format(item.dateTaken))
        )
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.gallery_action_info)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /** Asks for the new name; the extension stays. */
    fun renameItem(item: MediaItem) {
        val name = item.displayName ?: return
        val dot = name.lastIndexOf('.').let { if (it < 0) name.length else it }
        val input = EditText(requireContext()).apply { setText(name.substring(0, dot)) }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.gallery_action_rename)
            .setView(input)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                if (detailViewModel().rename(item, input.text.toString().trim() + name.substring(dot))) {
                    view?.findViewById<TextView>(R.id.gallery_detail_title)?.text = item.displayName
                }
            }
            .show()
    }

    fun copyItem(item: MediaItem) {
        detailViewModel().copy(item)
    }

    /** Hands the item to the apps that take a picture as wallpaper, contact photo and the like. */
    fun setItemAs(item: MediaItem) {
        val uri = item.getShareUri(requireContext()) ?: return
        val intent = Intent(Intent.ACTION_ATTACH_DATA)
            .setDataAndType(uri, item.mimeType)
            .putExtra("mimeType", item.mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getString(R.string.gallery_action_set_as)))
    }
}
