/*
 * Picks the detail menu for each item from private mode, encryption and media type, and routes
 * toolbar clicks to the base class's item actions. Sharing goes through PermissionManager: if it
 * hands back an intent, that intent runs through noteEncryptLauncher and an OK result shares the
 * current item; otherwise the item is shared directly. Loaded items either go straight to the view
 * model or, when SettingsManager asks for access, wait in pendingItems while AlbumMediaActions
 * requests them with code 5, and onActivityResult confirms them on OK. noteEncryptLauncher is
 * registered in onAttach, so it exists before any share runs.
 */
package fenvaro.gallery.ui.base.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import fenvaro.gallery.data.structure.bean.MediaItem
import fenvaro.gallery.data.structure.bean.VideoItem
import gallery.AppSettings
import gallery.inject.DetailViewerInjector
import gallery.HomeLauncher
import gallery.ResourceIds
import gallery.ResourceLayouts
import gallery.ResourceMenus
import actions.AlbumMediaActions
import app.permission.PermissionManager
import util.SettingsManager

open class MediaDetailFragment : DetailActionsFragment() {
    override fun inject() {
        // The injected flag makes injection happen once, even if inject is called again on the
        // same instance.
        if (!injected) {
            injected = true
            (generatedComponent() as DetailViewerInjector).injectMediaDetailFragment(this)
        }
    }

    /**
     * Set from the inflated view in onViewCreated and null before that.
     */
    private var containerLayout: FrameLayout? = null
    /**
     * Assigned in onAttach, so launching before attach would throw for an uninitialized lateinit.
     */
    private lateinit var noteEncryptLauncher: ActivityResultLauncher<Intent>

    override fun getLayoutRes(): Int = ResourceLayouts.detailFragment

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        containerLayout = view.findViewById(ResourceIds.container)
    }

    override fun hasCurrentItem(): Boolean = currentPage() != null

    override fun getMediaViewType(mediaItem: MediaItem): Int {
        // In private mode encryption wins over type, so an encrypted video gets privateEncrypted,
        // not privateVideo; outside private mode only the video or image split counts.
        return if (AppSettings.isPrivateMode()) {
            when {
                mediaItem.isEncrypted() -> ResourceMenus.privateEncrypted
                mediaItem is VideoItem -> ResourceMenus.privateVideo
                else -> ResourceMenus.privateImage
            }
        } else {
            if (mediaItem is VideoItem) ResourceMenus.video else ResourceMenus.image
        }
    }

    override fun getFallbackViewType(): Int {
        // Uses the alternate menu only when useAlternateMenu says so; otherwise the base class
        // chooses.
        return if (useAlternateMenu()) ResourceMenus.alternate else super.getFallbackViewType()
    }

    override fun isEncryptionEnabled(): Boolean = AppSettings.isEncryptionEnabled()

    /**
     * Runs when the user picks Share. The intent lambda goes through noteEncryptLauncher, whose OK
     * result shares the same way shareCurrentItem does.
     */
    override fun onShare(mediaItem: MediaItem) {
        // The base class handles the share first. The permission request then runs only while an
        // activity is attached, and the cast expects that activity to be an AppCompatActivity.
        super.onShare(mediaItem)
        activity?.let {
            PermissionManager.request(
                it as AppCompatActivity,
                { intent, _ -> launchNoteEncrypt(intent) }
            ) { shareCurrentItem() }
        }
    }

    override fun onItemsLoaded(items: List<MediaItem>) {
        // The list is cleared and refilled so that onActivityResult confirms exactly this batch;
        // request code 5 must match the check there.
        if (SettingsManager.shouldRequestAccess()) {
            pendingItems().clear()
            pendingItems().addAll(items)
            AlbumMediaActions.requestForResult(this, pendingItems(), 5)
        } else {
            detailViewModel().process(items)
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        val itemId = menuItem.itemId
        // Item actions need a current item and silently do nothing without one. True is returned
        // for every id, so the click counts as handled even when nothing matches.
        when {
            itemId == ResourceIds.actionMore -> showMoreOptions()
            itemId == ResourceIds.actionInfo -> currentMediaItem()?.let { showItemInfo(it) }
            itemId == ResourceIds.actionRename -> currentMediaItem()?.let { renameItem(it) }
            itemId == ResourceIds.actionCopy -> currentMediaItem()?.let { copyItem(it) }
            itemId == ResourceIds.actionSetAs -> currentMediaItem()?.let { setItemAs(it) }
            itemId == ResourceIds.actionShare -> currentMediaItem()?.let { onShare(it) }
            // The exited-private and needs-reload flags are set before finish, once the home
            // screen launch has been requested.
            itemId == ResourceIds.actionExit -> activity?.let {
                HomeLauncher.launch(it)
                AppSettings.setExitedPrivate(true)
                AppSettings.setNeedsReload(true)
                it.finish()
            }
        }
        return true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Result launchers must be registered before the fragment is created, so this cannot move
        // to a later callback such as a click handler.
        noteEncryptLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onNoteResult(it) }
    }

    private fun onNoteResult(result: ActivityResult) {
        // Only RESULT_OK shares; any other code drops the share. The item is read when the result
        // arrives, so whatever page is current then is the one shared.
        if (result.resultCode == Activity.RESULT_OK) currentMediaItem()?.let {
            detailViewModel().share(listOf(it), shareOptions())
        }
    }

    private fun launchNoteEncrypt(intent: Intent) {
        noteEncryptLauncher.launch(intent)
    }

    private fun shareCurrentItem() {
        currentMediaItem()?.let { detailViewModel().share(listOf(it), shareOptions()) }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the OK result and request code 5 from onItemsLoaded are required; pendingItems
        // still holds that batch at this point.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            detailViewModel().processConfirmed(pendingItems())
        }
    }

    companion object {
        /**
         * The bundle becomes the arguments unchanged; a null bundle leaves the fragment with no
         * arguments.
         */
        fun newInstance(bundle: Bundle?): MediaDetailFragment = MediaDetailFragment().apply {
            arguments = bundle
        }
    }
}
