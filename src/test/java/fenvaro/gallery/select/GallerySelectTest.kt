/*
 * Robolectric tests for the pickers and album screens, run against a media store seeded in setUp
 * with two images and one video under Pictures/Cutout. Two items are dated DAY2 and one DAY1. The
 * tests cover the ACTION_PICK grid, with its "n / max selected" title and result intent; the
 * picker that groups items by day; the cutout album screen's delete; and the select preview opened
 * by a long press. SelectionManager holds the picks that the grid and the preview share, so setUp
 * clears it before each test.
 */
package fenvaro.gallery.select

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.photos.gallery.simple.ui.children.CutoutAlbumChildrenActivity
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailActivity
import com.fenvaro.photos.gallery.simple.ui.detail.SelectDetailFragment
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectActivity
import com.fenvaro.photos.gallery.simple.ui.select.CGallerySelectWithTimeActivity
import androidx.viewpager2.widget.ViewPager2
import fenvaro.gallery.data.structure.bean.ImageItem
import holder.DetailDataHolder
import java.text.DateFormat
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import res.R
import selection.SelectionManager

@RunWith(RobolectricTestRunner::class)
class GallerySelectTest {
    companion object {
        /**
         * Seconds since the epoch, the unit stored in DATE_MODIFIED; DAY2 is exactly three days (3
         * × 86,400 s) later, so the two fall on different dates.
         */
        const val DAY1 = 1_700_000_000L
        const val DAY2 = DAY1 + 3 * 86_400L
    }

    /**
     * Content uris in insert order, a.jpg, b.mp4, c.jpg, which the tests index into.
     */
    private lateinit var seeded: List<Uri>

    /** Two images and a video of the album Pictures/Cutout, in the program's media store; nothing picked. */
    @Before
    fun setUp() {
        val resolver = ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver
        // Deletes every row in the external files table, so the counts below see only the three
        // rows inserted here.
        resolver.delete(MediaStore.Files.getContentUri("external"), null, null)
        SelectionManager.clear()
        seeded = listOf(Triple(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "a.jpg", DAY2),
            Triple(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "b.mp4", DAY2),
            Triple(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "c.jpg", DAY1)).map { (uri, name, date) ->
            resolver.insert(uri, ContentValues().apply {
                // Only DATA and DATE_MODIFIED are set; the album is the parent folder in DATA.
                put(MediaStore.MediaColumns.DATA, "/sdcard/Pictures/Cutout/$name")
                put(MediaStore.MediaColumns.DATE_MODIFIED, date)
            })!!
        }
    }

    /**
     * Starts the picker with ACTION_PICK for a MIME type and the multiple-pick flag, then drains
     * the main looper so loading finishes before the grid is inspected.
     */
    private fun pick(type: String, multiple: Boolean): CGallerySelectActivity {
        val intent = Intent(Intent.ACTION_PICK).setType(type).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
        val activity = Robolectric.buildActivity(CGallerySelectActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun grid(activity: Activity): RecyclerView = activity.findViewById(R.id.gallery_select_grid)

    @Test
    fun pickingImagesReturnsTheChosenUris() {
        val activity = pick("image/*", true)
        val grid = grid(activity)
        assertEquals(2, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        grid.getChildAt(1).performClick()
        // Multi-pick mode shows a maximum of 10; two clicks give 2.
        assertEquals("2 / 10 selected", activity.findViewById<TextView>(R.id.gallery_select_title).text.toString())
        activity.findViewById<android.view.View>(R.id.gallery_select_done).performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // A multi pick returns its uris in clipData, and the first is a.jpg.
        val clip = result.resultIntent.clipData!!
        assertEquals(2, clip.itemCount)
        assertEquals(seeded[0], clip.getItemAt(0).uri)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun singleVideoPickKeepsToOneItem() {
        val activity = pick("video/*", false)
        val grid = grid(activity)
        assertEquals(1, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        // A single video pick shows a maximum of 1.
        assertEquals("1 / 1 selected", activity.findViewById<TextView>(R.id.gallery_select_title).text.toString())
        activity.findViewById<android.view.View>(R.id.gallery_select_done).performClick()
        // A single pick returns the uri as the intent's data, not in clipData.
        assertEquals(seeded[1], shadowOf(activity).resultIntent.data)
    }

    @Suppress("DEPRECATION")
    @Test
    fun backCancelsThePick() {
        val activity = pick("*/*", false)
        assertEquals(3, grid(activity).adapter!!.itemCount)
        activity.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
        // After cancelling, no cell is left selected.
        assertFalse(grid(activity).getChildAt(0).isSelected)
    }

    @Test
    fun pickByTimeGroupsItemsUnderTheirDay() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CGallerySelectWithTimeActivity::class.java)
            .putExtra("args-media-type", 1)
        val activity = Robolectric.buildActivity(CGallerySelectWithTimeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = grid(activity)
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM)
        // Five rows: a date header at 0, a.jpg and b.mp4 at 1 and 2, a header at 3 and c.jpg at 4.
        assertEquals(5, grid.adapter!!.itemCount)
        // DATE_MODIFIED is in seconds, so it is multiplied by 1000 for Date and then formatted
        // with the default medium date format that the headers are compared against.
        assertEquals(format.format(Date(DAY2 * 1000)), (grid.getChildAt(0) as TextView).text.toString())
        assertEquals(format.format(Date(DAY1 * 1000)), (grid.getChildAt(3) as TextView).text.toString())
        grid.getChildAt(4).performClick()
        // Clicking c.jpg at row 4; this screen shows a maximum of 9.
        assertEquals("1 / 9 selected", activity.findViewById<TextView>(R.id.gallery_select_title).text.toString())
    }

    @Test
    fun cutoutChildrenDeleteTheSelectedItems() {
        val intent = Intent(ApplicationProvider.getApplicationContext(), CutoutAlbumChildrenActivity::class.java)
            .putExtra("args-album-path", "/sdcard/Pictures/Cutout").putExtra("args-media-type", 2)
        val activity = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val grid = grid(activity)
        val delete = activity.findViewById<android.view.View>(R.id.gallery_cutout_delete_layout)
        // Delete starts disabled while nothing is picked and turns on with the first pick.
        assertFalse(delete.isEnabled)
        grid.getChildAt(0).performClick()
        assertTrue(delete.isEnabled)
        assertTrue(activity.findViewById<android.view.View>(R.id.gallery_cutout_share_button).isEnabled)
        // The first cell is a.jpg, the newer image. After delete, only c.jpg's id is left among
        // the image rows and the grid shrinks to one cell.
        delete.performClick()
        val left = activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!
        // generateSequence reads ids until moveToNext returns false, and use closes the cursor.
        assertEquals(listOf(seeded[2].lastPathSegment!!.toLong()), left.use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() })
        assertEquals(1, grid.adapter!!.itemCount)
        assertFalse(delete.isEnabled)
    }

    @Test
    fun cutoutChildrenLeaveOutSubfolders() {
        // Adds an image one folder below the album; the grid must still show only the album's own
        // two images.
        ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver.insert(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            ContentValues().apply { put(MediaStore.MediaColumns.DATA, "/sdcard/Pictures/Cutout/old/d.jpg") })
        val intent = Intent(ApplicationProvider.getApplicationContext(), CutoutAlbumChildrenActivity::class.java)
            .putExtra("args-album-path", "/sdcard/Pictures/Cutout").putExtra("args-media-type", 2)
        val activity = Robolectric.buildActivity(CutoutAlbumChildrenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, grid(activity).adapter!!.itemCount)
    }

    @Test
    fun longPressPreviewsFromThatItemAndThePreviewsPicksComeBack() {
        val activity = pick("image/*", true)
        val grid = grid(activity)
        grid.getChildAt(0).performClick()
        // Long press on c.jpg, the grid's second image, after a.jpg was picked by click.
        grid.getChildAt(1).performLongClick()
        // The preview is built from the intent the picker started, and it must open on that item's
        // index.
        val preview = Robolectric.buildActivity(SelectDetailActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, preview.findViewById<ViewPager2>(R.id.gallery_detail_view_pager).currentItem)
        val count = preview.findViewById<TextView>(R.id.gallery_select_detail_count)
        assertEquals("1 / 10 selected", count.text.toString())
        preview.findViewById<android.view.View>(R.id.gallery_select_detail_button).performClick()
        assertEquals("2 / 10 selected", count.text.toString())
        // After the preview closes, the picker title counts the pick made in the preview, since
        // both read SelectionManager.
        preview.finish()
        assertEquals("2 / 10 selected", activity.findViewById<TextView>(R.id.gallery_select_title).text.toString())
        activity.findViewById<android.view.View>(R.id.gallery_select_done).performClick()
        val clip = shadowOf(activity).resultIntent.clipData!!
        // The result lists a.jpg and c.jpg in pick order.
        assertEquals(listOf(seeded[0], seeded[2]), (0 until clip.itemCount).map { clip.getItemAt(it).uri })
        val plain = Robolectric.buildActivity(SelectDetailActivity::class.java,
            Intent(activity, SelectDetailActivity::class.java)).setup().get()
        // A preview started without args-max-select-count falls back to a maximum of 9.
        assertEquals(9, (plain.detailFragment() as SelectDetailFragment).maxSelectCount)
    }

    @Test
    fun selectPreviewPicksTheShownItemUpToTheMax() {
        // Keeps the two image uris, whose paths contain "images", and wraps each id in an
        // ImageItem named after that id.
        val items = seeded.filter { it.toString().contains("images") }.map { uri ->
            ImageItem(uri.lastPathSegment!!.toInt()).apply { displayName = uri.lastPathSegment }
        }
        DetailDataHolder.mediaList().value = items
        DetailDataHolder.currentPosition().value = 0
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val activity = Robolectric.buildActivity(SelectDetailActivity::class.java,
            Intent(context, SelectDetailActivity::class.java).putExtra("args-max-select-count", 1)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val button = activity.findViewById<android.view.View>(R.id.gallery_select_detail_button)
        val count = activity.findViewById<TextView>(R.id.gallery_select_detail_count)
        button.performClick()
        assertTrue(button.isSelected)
        assertEquals("1 / 1 selected", count.text.toString())
        activity.findViewById<ViewPager2>(R.id.gallery_detail_view_pager).setCurrentItem(1, false)
        shadowOf(Looper.getMainLooper()).idle()
        // With the one allowed pick used, clicking on the second page leaves it unpicked and the
        // count unchanged.
        button.performClick()
        assertFalse(button.isSelected)
        assertEquals("1 / 1 selected", count.text.toString())
        activity.findViewById<ViewPager2>(R.id.gallery_detail_view_pager).setCurrentItem(0, false)
        shadowOf(Looper.getMainLooper()).idle()
        // Going back to the first page shows its pick again; clicking it once more unpicks it,
        // giving 0.
        assertTrue(button.isSelected)
        button.performClick()
        assertEquals("0 / 1 selected", count.text.toString())
    }
}
