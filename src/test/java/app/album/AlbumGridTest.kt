/*
 * Robolectric tests of the album screen that seed MediaStore with tiny image and video rows, start
 * SimpleAlbumActivity and drive its views. seed writes each row and its bytes. start builds the
 * activity and hands each album list page an ad controller before it attaches. waitFor idles the
 * main looper until a check holds, because loads finish on other threads. The tests cover the
 * album list and media grid, making an album through the picker, opening album types, select mode
 * with pin, move, copy and rename, and a move whose destination cannot take the media.
 */
package app.album

import android.content.ContentValues
import android.content.Context
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.app.Activity
import android.content.Intent
import android.widget.CheckBox
import androidx.lifecycle.ViewModelProvider
import app.viewmodel.AlbumViewModel
import java.util.concurrent.atomic.AtomicInteger
import android.app.AppOpsManager
import android.provider.Settings
import app.folder.FolderFragment
import app.pin.PinSetupFragment
import fenvaro.gallery.data.structure.bean.AlbumItem
import android.widget.TextView
import android.view.ViewGroup
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import app.evnenix.MemoryMediaDao
import fenvaro.gallery.ui.base.picker.GalleryPickerActivity
import org.robolectric.shadows.ShadowDialog
import java.io.File
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.R
import app.media.MediaFragment
import ads.AdController
import fenvaro.gallery.ui.base.album.SimpleAlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AlbumGridTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    /**
     * Each row gets a relative path under the folder, a modification time and a favourite flag;
     * videos get a 65 000 ms duration.
     */
    private fun seed(folder: String, name: String, video: Boolean, modified: Long, favorite: Boolean = false) {
        val collection = if (video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val uri = context.contentResolver.insert(collection, ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, name); put(MediaStore.MediaColumns.RELATIVE_PATH, "$folder/")
            put(MediaStore.MediaColumns.DATE_MODIFIED, modified)
            put(MediaStore.MediaColumns.IS_FAVORITE, if (favorite) 1 else 0)
            if (video) put(MediaStore.Video.VideoColumns.DURATION, 65_000L)
        })!!
        // Three bytes are written so each row has a real file behind it for the later moves and
        // copies to act on.
        context.contentResolver.openOutputStream(uri)!!.use { it.write(byteArrayOf(1, 2, 3)) }
    }

    /** The DI hands every album page its ad controller when it attaches. */
    private fun start(intent: Intent? = null): ActivityController<SimpleAlbumActivity> {
        val controller = Robolectric.buildActivity(SimpleAlbumActivity::class.java, intent).create()
        // The callbacks are registered after create but before start, and recursively, so nested
        // fragments also get the controller before they attach.
        controller.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
                (f as? AlbumListFragment)?.mIAdController = AdController()
            }
        }, true)
        return controller.start().resume().visible()
    }

    /**
     * Only attached children are read, and cells without an album_name view are dropped.
     */
    private fun names(recycler: RecyclerView) = (0 until recycler.childCount).mapNotNull {
        recycler.getChildAt(it).findViewById<TextView>(R.id.album_name)?.text?.toString()
    }

    /**
     * A depth-first search that returns the first view of the type, the view itself included.
     */
    private fun <T : View> viewOf(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { viewOf(view.getChildAt(it), type) }
        else -> null
    }

    private fun editText(view: View) = viewOf(view, EditText::class.java)

    @Test
    fun albumsOfTheMediaStoreNewestFirstAndOpenAsMediaGrid() {
        seed("Pictures/Trip", "t.jpg", false, 1_000)
        seed("DCIM/Camera", "c1.jpg", false, 3_000)
        seed("DCIM/Camera", "c2.mp4", true, 2_000, favorite = true)
        seed("Movies/Clips", "m.mp4", true, 2_500)
        val activity = start().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // There are four children for three albums: one cell carries no album name.
        waitFor { recycler.childCount == 4 }
        // The albums are ordered by their newest item: Camera at 3000, Clips at 2500 and Trip at
        // 1000.
        assertEquals(listOf("Camera", "Clips", "Trip"), names(recycler))
        // Camera holds c1.jpg and c2.mp4, hence the count of 2.
        assertEquals("2", recycler.getChildAt(0).findViewById<TextView>(R.id.album_count).text)

        recycler.getChildAt(0).performClick()
        waitFor { activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is MediaFragment }
        val grid = activity.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { grid.childCount == 2 }
        // Newest first: the photo, then the video cell with its duration.
        val videoCell = grid.getChildAt(1)
        assertEquals(View.VISIBLE, videoCell.findViewById<View>(R.id.duration_text).visibility)
        // 65 000 ms is one minute five seconds.
        assertEquals("1:05", videoCell.findViewById<TextView>(R.id.duration_text).text)
        assertEquals(View.GONE, grid.getChildAt(0).findViewById<View>(R.id.duration_text).visibility)
        // Favourites wear the badge.
        assertEquals(View.VISIBLE, videoCell.findViewById<View>(R.id.badge_view).visibility)
        // The badge keeps its own 12dp size, not the cell's.
        val badge = (12 * activity.resources.displayMetrics.density).toInt()
        assertEquals(listOf(badge, badge), videoCell.findViewById<View>(R.id.badge_view).let { listOf(it.width, it.height) })
        assertEquals(View.GONE, grid.getChildAt(0).findViewById<View>(R.id.badge_view).visibility)
    }

    @Test
    fun newAlbumIsNamedThenMadeOfThePickedMedia() {
        seed("DCIM/Camera", "c1.jpg", false, 3_000)
        seed("DCIM/Camera", "c2.jpg", false, 2_000)
        seed("DCIM/Camera", "c3.jpg", false, 1_000)
        val activity = start().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Child 0 is the Camera album; child 1 is the extra cell that opens the naming dialog.
        waitFor { recycler.childCount == 2 }
        recycler.getChildAt(1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue("an empty name is refused", dialog.isShowing)
        editText(dialog.window!!.decorView)!!.setText("Party")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryPickerActivity::class.java.name, intent.component!!.className)
        assertEquals("Party", intent.getStringExtra("key-album-name"))

        val picker = Robolectric.buildActivity(GalleryPickerActivity::class.java, intent).setup().get()
        // The picker's media dao is replaced by an in-memory one before the looper runs the
        // pending loads.
        picker.mediaDao = MemoryMediaDao()
        shadowOf(Looper.getMainLooper()).idle()
        val page = picker.supportFragmentManager.findFragmentByTag("picker") as MediaFragment
        val grid = page.recyclerView
        waitFor { grid.childCount == 3 }
        // A long click starts the selection with the first cell, c1.jpg, the newest.
        grid.getChildAt(0).findViewById<View>(R.id.image_view).performLongClick()
        // Taps count once the cell's thumbnail request has finished.
        waitFor { grid.getChildAt(2).findViewById<View>(R.id.image_view).performClick(); page.getSelectedItems().size == 2 }
        waitFor { grid.getChildAt(2).findViewById<View>(R.id.check_view).visibility == View.VISIBLE }
        // The middle cell, c2.jpg, was never tapped.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById<View>(R.id.check_view).visibility)
        picker.findViewById<View>(R.id.picker_done).performClick()
        waitFor { picker.isFinishing }
        val album = File(Environment.getExternalStorageDirectory(), "DCIM/Party")
        // The new album is a DCIM folder holding the two picked files, and the next assertion
        // shows the source remains, so picking copies.
        assertEquals(listOf("c1.jpg", "c3.jpg"), album.list()!!.sorted())
        assertTrue(File(Environment.getExternalStorageDirectory(), "DCIM/Camera/c1.jpg").exists())
        // Back on the grid, the new album is listed.
        waitFor { "Party" in names(recycler) }
    }

    @Test
    fun albumTypesOpenTheirPages() {
        val activity = start().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as AlbumFragment
        // Pending fragment transactions are run before the container is read, so a page that was
        // just committed is found.
        fun shown() = activity.supportFragmentManager.also { it.executePendingTransactions() }.findFragmentById(R.id.fragment_container)
        page.openAlbum(AlbumItem().apply { type = 4 })
        assertTrue(shown() is FolderFragment)
        // Popping after each open returns the container to the album page.
        activity.supportFragmentManager.popBackStackImmediate()
        page.openAlbum(AlbumItem().apply { type = 5 })
        assertEquals(5, (shown() as ContainerFragment).getAlbumMode())
        activity.supportFragmentManager.popBackStackImmediate()
        page.openAlbum(AlbumItem().apply { type = 9 })
        assertTrue(shown() is AlbumFragment)

        // The private album asks for all-files access first, then shows the PIN page.
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, android.os.Process.myUid(), context.packageName, AppOpsManager.MODE_ERRORED
        )
        // MODE_ERRORED means all-files access is not held, so the page has to ask for it.
        page.openAlbum(AlbumItem().apply { type = 8 })
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.action)
        // Feeding back RESULT_OK lets the page go on to PIN setup.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(shown() is PinSetupFragment)
    }

    private fun select(activity: SimpleAlbumActivity, album: String) {
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until select mode is off and the album is on screen, so the long click starts a
        // fresh selection.
        waitFor { activity.findViewById<View>(R.id.album_select_top_bar).visibility == View.GONE && album in names(recycler) }
        recycler.getChildAt(names(recycler).indexOf(album)).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun act(activity: SimpleAlbumActivity, album: String, action: Int, answer: (AlertDialog) -> Unit) {
        select(activity, album)
        // The previous intent-sender request is kept so the new one can be told apart from it.
        val asked = shadowOf(activity).lastIntentSenderRequest
        activity.findViewById<View>(action).performClick()
        answer(ShadowDialog.getLatestDialog() as AlertDialog)
        // Scoped storage: the system asks the user for write access to the media; granted.
        waitFor { shadowOf(activity).lastIntentSenderRequest !== asked }
        // The OK result is dispatched through the registry under the request's code, as the user's
        // grant of write access.
        activity.activityResultRegistry.dispatchResult(shadowOf(activity).lastIntentSenderRequest.requestCode, Activity.RESULT_OK, null)
    }

    /** The grid in select mode with [folder]'s album as where moves and copies go. */
    private fun startMovingTo(folder: String): SimpleAlbumActivity {
        val path = File(Environment.getExternalStorageDirectory(), folder).path
        // The destination travels as the album-item extra, with both counters starting at zero.
        val destination = AlbumItem(0, File(path).name, path, AtomicInteger(), AtomicInteger())
        val activity = start(Intent(context, SimpleAlbumActivity::class.java)
            .putExtra("key-album-item", destination).putExtra("key-show-recycler_check", true)).get()
        // The media database's rows are the DI's to hand on.
        ViewModelProvider(activity)[AlbumViewModel::class.java].mediaDao = MemoryMediaDao()
        return activity
    }

    /**
     * The dialog's checkbox decides whether the sources stay: checked copies and unchecked moves,
     * as the assertions below show.
     */
    private fun keepSource(keep: Boolean): (AlertDialog) -> Unit = { dialog ->
        viewOf(dialog.window!!.decorView, CheckBox::class.java)!!.isChecked = keep
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); Unit
    }

    @Test
    fun selectModeSelectsAllPinsMovesOrCopiesAsTheKeepSourceAnswerSaysAndRenames() {
        // Trip and Dest hold as many photos each: still two albums to select apart.
        seed("Pictures/Trip", "t.jpg", false, 1_000)
        seed("Pictures/Trip", "t2.jpg", false, 1_500)
        seed("DCIM/Camera", "c.jpg", false, 3_000)
        seed("Pictures/Dest", "d.jpg", false, 2_000)
        seed("Pictures/Dest", "d2.jpg", false, 2_500)
        val root = Environment.getExternalStorageDirectory()
        val activity = startMovingTo("Pictures/Dest")
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_view)
        fun title() = activity.findViewById<TextView>(R.id.id_private_tv_title).text.toString()
        val selectAll = activity.findViewById<View>(R.id.id_private_iv_select)
        // A long click on Trip enters select mode with one album selected.
        select(activity, "Trip")
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_control_bar).visibility)
        assertEquals("1 selected", title())
        fun checked() = names(recycler).filterIndexed { i, _ ->
            recycler.getChildAt(i).findViewById<View>(R.id.album_check).visibility == View.VISIBLE }
        assertEquals(listOf("Trip"), checked())
        // In select mode, a plain click adds an album to the selection.
        recycler.getChildAt(names(recycler).indexOf("Dest")).performClick()
        assertEquals("2 selected", title())
        waitFor { checked().sorted() == listOf("Dest", "Trip") }
        // Select all picks all three albums; a second press clears them.
        selectAll.performClick()
        assertEquals("3 selected", title())
        assertTrue(selectAll.isSelected)
        selectAll.performClick()
        assertEquals("0 selected", title())
        recycler.getChildAt(names(recycler).indexOf("Trip")).performClick()
        // Pinning Trip moves it to the top of the list.
        activity.findViewById<View>(R.id.album_action_pin).performClick()
        waitFor { names(recycler).firstOrNull() == "Trip" }

        fun files(folder: String) = File(root, folder).list()?.sorted()

        act(activity, "Trip", R.id.album_action_move, keepSource(false))
        // Trip's files land in Dest beside its own, and Trip leaves the list once its folder is
        // empty.
        waitFor { files("Pictures/Dest") == listOf("d.jpg", "d2.jpg", "t.jpg", "t2.jpg") }
        waitFor { files("Pictures/Trip").isNullOrEmpty() && "Trip" !in names(recycler) }

        // With keep source checked, c.jpg is copied: it appears in Dest and stays in Camera.
        act(activity, "Camera", R.id.album_action_move, keepSource(true))
        waitFor { files("Pictures/Dest") == listOf("c.jpg", "d.jpg", "d2.jpg", "t.jpg", "t2.jpg") }
        assertEquals(listOf("c.jpg"), files("DCIM/Camera"))

        // Renaming Dest renames its folder and keeps all five files.
        act(activity, "Dest", R.id.album_action_rename) {
            editText(it.window!!.decorView)!!.setText("Holiday")
            it.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        }
        waitFor { "Holiday" in names(recycler) }
        assertEquals(listOf("c.jpg", "d.jpg", "d2.jpg", "t.jpg", "t2.jpg"), files("Pictures/Holiday"))
        // Two albums remain: Camera, whose file was only copied, and Holiday.
        assertEquals(listOf("Camera", "Holiday"), names(recycler).sorted())
    }

    @Test
    fun moveIntoAFolderThatCannotTakeTheMediaKeepsTheSources() {
        seed("Pictures/Trip", "t1.jpg", false, 1_000)
        seed("Pictures/Trip", "t2.jpg", false, 2_000)
        seed("Movies/Clips", "m.mp4", true, 3_000)
        val root = Environment.getExternalStorageDirectory()
        val activity = startMovingTo("Movies/Clips")
        act(activity, "Trip", R.id.album_action_move, keepSource(false))
        // The select bar hiding marks the end of the move.
        waitFor { activity.findViewById<View>(R.id.album_select_top_bar).visibility == View.GONE }
        // No image can be placed under Movies/: nothing was copied, so nothing is deleted.
        assertEquals(listOf("t1.jpg", "t2.jpg"), File(root, "Pictures/Trip").list()!!.sorted())
        assertEquals(listOf("m.mp4"), File(root, "Movies/Clips").list()!!.sorted())
    }

    companion object {
        /** Idles the main looper until [check] holds: the loads run on other threads. */
        fun waitFor(check: () -> Boolean) {
            // 100 rounds with 30 ms sleeps allow about three seconds plus idle time before the
            // timeout.
            repeat(100) {
                shadowOf(Looper.getMainLooper()).idle()
                if (check()) return
                Thread.sleep(30)
            }
            throw AssertionError("timed out")
        }
    }
}
