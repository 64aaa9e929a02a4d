/*
 * Robolectric test of the label page. It writes a label and three media rows through the
 * application's own DAOs, hosts the page in the album activity, then checks the title, count and
 * order and that taps reach the shared selection channels. The grid fills asynchronously, so every
 * check on its content waits through waitFor.
 */
package app.gallery.label

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.R
import app.album.AlbumGridTest.Companion.waitFor
import com.fenvaro.camera10.MyApp
import dao.Label
import events.SelectionEvents
import fenvaro.gallery.data.structure.bean.ImageItem
import fenvaro.gallery.data.structure.bean.VideoItem
import fenvaro.gallery.ui.base.album.SimpleAlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

/** A label's page shows its title and media and hands a tapped item on. */
@RunWith(RobolectricTestRunner::class)
class LabelCategoryTest {
    private val app: MyApp = ApplicationProvider.getApplicationContext()

    /**
     * The thumbnail view of the i-th child currently laid out in the grid.
     */
    private fun cell(grid: RecyclerView, i: Int) = grid.getChildAt(i).findViewById<View>(R.id.image_view)

    @Test
    fun pageShowsTheLabelsMediaAndTapsPostListAndPosition() {
        // The label and its media go into the program's media database, as the DI opens it.
        val singleton = app.generatedComponent() as app.di.AppComponent.SingletonComponentImpl
        var labelId = 0
        // The inserts run on a worker thread and join() waits for them, so labelId is set and the
        // rows exist before the page is built.
        thread {
            labelId = (singleton.labelDaoProvider.get() as dao.LabelDao).insertLabel(Label(name = "Beach")).toInt()
            val mediaDao = singleton.mediaDaoProvider.get() as dao.MediaDao
            mediaDao.insertImage(ImageItem(71).apply { path = "/sdcard/DCIM/a.jpg"; dateModified = 10; label = "Beach" })
            mediaDao.insertVideo(VideoItem(72).apply { path = "/sdcard/DCIM/b.mp4"; dateModified = 20; label = "Beach" })
            // This photo has another label, so the page must leave it out and show 2 items.
            mediaDao.insertImage(ImageItem(73).apply { path = "/sdcard/DCIM/c.jpg"; dateModified = 30; label = "City" })
        }.join()

        val activity = Robolectric.buildActivity(SimpleAlbumActivity::class.java).setup().get()
        val page = LabelCategoryFragment.newInstance(labelId)
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, page).commitNow()
        assertTrue(page.adController != null)

        val grid = page.requireView().findViewById<RecyclerView>(hd.camera.sticker.filter.R.id.label_page_grid)
        // Waits until the adapter has both items and both cells are laid out, so cell() can reach
        // them.
        waitFor { grid.adapter!!.itemCount == 2 && grid.childCount == 2 }
        assertEquals("Beach", page.requireView().findViewById<TextView>(hd.camera.sticker.filter.R.id.label_page_title).text)
        assertEquals("2 items", page.requireView().findViewById<TextView>(hd.camera.sticker.filter.R.id.label_page_count).text)
        // Newest first: the video, then the photo.
        assertEquals(listOf(72, 71), page.items.map { it.id })

        // Both channels are reset to -1, so a value left over from earlier cannot satisfy the
        // waits below.
        SelectionEvents.browsePosition().post(-1)
        SelectionEvents.selectModePosition().post(-1)
        // A cell takes taps once its thumbnail request has ended.
        waitFor { cell(grid, 1).performClick(); SelectionEvents.browsePosition().value == 1 }
        assertEquals(listOf(72, 71), SelectionEvents.browseItems().value!!.map { it.id })

        // While selecting, a tap goes to the select-mode channels and ends the selection.
        cell(grid, 0).performLongClick()
        assertTrue(page.isSelectMode())
        waitFor { cell(grid, 0).performClick(); SelectionEvents.selectModePosition().value == 0 }
        assertEquals(listOf(72, 71), SelectionEvents.selectModeItems().value!!.map { it.id })
        assertFalse(page.isSelectMode())
    }
}
