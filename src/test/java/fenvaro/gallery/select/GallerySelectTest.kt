package fenvaro.gallery.select

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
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

@RunWith(RobolectricTestRunner::class)
class GallerySelectTest {
    /** MediaStore's files table with two images and a video, filtered by the asked media types. */
    class FakeMediaStore : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.DATE_MODIFIED))
            listOf(Triple(11L, 1, DAY2), Triple(12L, 3, DAY2), Triple(13L, 1, DAY1)).filter { args!!.contains(it.second.toString()) && it.first !in deleted }
                .forEach { cursor.addRow(arrayOf<Any>(it.first, it.second, it.third)) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?): Int {
            deleted.add(uri.lastPathSegment!!.toLong())
            return 1
        }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

    companion object {
        const val DAY1 = 1_700_000_000L
        const val DAY2 = DAY1 + 3 * 86_400L
        val deleted = HashSet<Long>()
    }

    @Before
    fun setUp() {
        deleted.clear()
        Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
    }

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
        assertEquals("2 / 10 selected", activity.findViewById<TextView>(R.id.gallery_select_title).text.toString())
        activity.findViewById<android.view.View>(R.id.gallery_select_done).performClick()

        val result = shadowOf(activity)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val clip = result.resultIntent.clipData!!
        assertEquals(2, clip.itemCount)
        assertEquals(Uri.parse("content://media/external/images/media/11"), clip.getItemAt(0).uri)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun singleVideoPickKeepsToOneItem() {
        val activity = pick("video/*", false)
        val grid = grid(activity)
        assertEquals(1, grid.adapter!!.itemCount)
        grid.getChildAt(0).performClick()
        assertEquals("1 / 1 selected", activity.findViewById<TextView>(R.id.gallery_select_title).text.toString())
        activity.findViewById<android.view.View>(R.id.gallery_select_done).performClick()
        assertEquals(Uri.parse("content://media/external/video/media/12"), shadowOf(activity).resultIntent.data)
    }

    @Suppress("DEPRECATION")
    @Test
    fun backCancelsThePick() {
        val activity = pick("*/*", false)
        assertEquals(3, grid(activity).adapter!!.itemCount)
        activity.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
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
        assertEquals(5, grid.adapter!!.itemCount)
        assertEquals(format.format(Date(DAY2 * 1000)), (grid.getChildAt(0) as TextView).text.toString())
        assertEquals(format.format(Date(DAY1 * 1000)), (grid.getChildAt(3) as TextView).text.toString())
        grid.getChildAt(4).performClick()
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
        assertFalse(delete.isEnabled)
        grid.getChildAt(0).performClick()
        assertTrue(delete.isEnabled)
        assertTrue(activity.findViewById<android.view.View>(R.id.gallery_cutout_share_button).isEnabled)
        delete.performClick()
        assertEquals(setOf(11L), deleted)
        assertEquals(1, grid.adapter!!.itemCount)
        assertFalse(delete.isEnabled)
    }

    @Test
    fun selectPreviewTakesItsMaxCountFromTheCaller() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val limited = Robolectric.buildActivity(SelectDetailActivity::class.java,
            Intent(context, SelectDetailActivity::class.java).putExtra("args-max-select-count", 3)).setup().get()
        assertEquals(3, (limited.detailFragment() as SelectDetailFragment).maxSelectCount)
        val plain = Robolectric.buildActivity(SelectDetailActivity::class.java,
            Intent(context, SelectDetailActivity::class.java)).setup().get()
        assertEquals(9, (plain.detailFragment() as SelectDetailFragment).maxSelectCount)
    }
}
