/*
 * Tests the selector module's preview activity, loaded by class name, and MediaSelectorFragment
 * against three images in Pictures/Trip. The preview receives the album path, the starting
 * MediaItem, a SelectorOption and the type filters as extras. It returns the page shown as a
 * MediaItem parcel under "shared_media_item". SelectionManager is not cleared here, so counts are
 * read as a baseline before they are checked.
 */
package fenvaro.gallery.select

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager2.widget.ViewPager2
import fenvaro.gallery.selector.SelectorOption
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.MediaSelectorFragment
import java.time.Duration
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
class GallerySelectorTest {
    /**
     * MediaItems built from the inserted rows' ids. DATE_MODIFIED is 1_700_000_000 minus i, so p1
     * is newest and the list order matches the grid's.
     */
    private lateinit var items: List<MediaItem>

    /** Three images of Pictures/Trip in the program's media store, the newest first. */
    @Before
    fun setUp() {
        val resolver = ApplicationProvider.getApplicationContext<android.content.Context>().contentResolver
        // Deletes every external row, so only the three Trip images are present.
        resolver.delete(MediaStore.Files.getContentUri("external"), null, null)
        items = (1..3).map { i ->
            val path = "/sdcard/Pictures/Trip/p$i.jpg"
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, path)
                put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                put(MediaStore.MediaColumns.DATE_MODIFIED, 1_700_000_000L - i)
            })!!
            MediaItem(uri.lastPathSegment!!.toLong(), path, "image/jpeg", 0, 0)
        }
    }

    /**
     * Starts the preview with the given SelectorOption mode; the single-pick test passes 0 and the
     * others pass 1.
     */
    private fun open(shared: MediaItem, mode: Int): ComponentActivity {
        val intent = Intent().setClassName(ApplicationProvider.getApplicationContext<android.content.Context>(),
            "fenvaro.gallery.selector.ui.detail.GallerySelectorDetailActivity")
            .putExtra("shared_media_album", "/sdcard/Pictures/Trip").putExtra("shared_media_item", shared)
            .putExtra("selector_options", SelectorOption(mode, 2)).putExtra("select_type", 2).putExtra("type_filters", 2)
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<ComponentActivity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun resultItem(activity: Activity): MediaItem? {
        val data = shadowOf(activity).resultIntent
        // The class loader must be set before the parcelled MediaItem can be read from the result
        // extras.
        data.setExtrasClassLoader(MediaItem::class.java.classLoader)
        return data.getParcelableExtra("shared_media_item")
    }

    @Test
    fun multiSelectPreviewCountsPicksAndReturnsThePageShown() {
        val activity = open(items[1], 1)
        val pager = activity.findViewById<ViewPager2>(R.id.view_pager)
        val select = activity.findViewById<View>(R.id.select_button)
        val count = activity.findViewById<TextView>(R.id.selected_count_title)
        // The pager opens on the shared item's index, 1.
        assertEquals(1, pager.currentItem)
        val before = SelectionManager.selectedCount()
        assertEquals("$before selected", count.text.toString())
        select.performClick()
        // Picking adds one to the baseline, and in multi mode the preview stays open.
        assertEquals("${before + 1} selected", count.text.toString())
        assertFalse(activity.isFinishing)
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        // The item on page 2 is not picked, so the button shows as unselected there.
        assertFalse(select.isSelected)

        val toolbar = activity.findViewById<View>(R.id.toolbar)
        pager.findViewWithTag<View>(items[2].tag).performClick()
        // Each tap on the page toggles the toolbar; idling for one second lets the change finish
        // before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.INVISIBLE, toolbar.visibility)
        pager.findViewWithTag<View>(items[2].tag).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, toolbar.visibility)

        val up = ArrayList<View>()
        // The up button is found by its "Navigate up" content description.
        toolbar.findViewsWithText(up, "Navigate up", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        up[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The result is the item on the page shown when leaving, items[2], not the one picked
        // earlier.
        assertEquals(items[2], resultItem(activity))
    }

    @Test
    fun thePreviewKeepsItsPageWhenRecreated() {
        val intent = Intent().setClassName(ApplicationProvider.getApplicationContext<android.content.Context>(),
            "fenvaro.gallery.selector.ui.detail.GallerySelectorDetailActivity")
            .putExtra("shared_media_album", "/sdcard/Pictures/Trip").putExtra("shared_media_item", items[1])
            .putExtra("selector_options", SelectorOption(1, 2)).putExtra("select_type", 2).putExtra("type_filters", 2)
        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<ComponentActivity>, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.get().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        // The page is moved to 2 before recreation, and it must still be 2 afterwards.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, controller.get().findViewById<ViewPager2>(R.id.view_pager).currentItem)
    }

    @Test
    fun singleSelectPreviewFinishesOnPick() {
        val activity = open(items[0], 0)
        // Single mode hides the count, and one pick finishes the preview.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.selected_count_title).visibility)
        activity.findViewById<View>(R.id.select_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun draggingThePageDownClosesThePreview() {
        val activity = open(items[2], 1)
        // The drag goes to the parent of the tagged page view, moving from y 100 to y 700 in ten
        // 60-pixel steps.
        val page = activity.findViewById<ViewPager2>(R.id.view_pager).findViewWithTag<View>(items[2].tag).parent as View
        val down = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160f, 100f, 0))
        for (i in 1..10) {
            page.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 160f, 100f + 60f * i, 0))
        }
        page.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 160f, 700f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        // Closing by drag also returns the item shown.
        assertEquals(items[2], resultItem(activity))
    }

    @Test
    fun selectorPageListsTheMediaAndOpensThePreview() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // A plain AppCompatActivity hosts the fragment, and commitNow attaches it before the
        // checks.
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, MediaSelectorFragment.newInstance(SelectorOption(1, 2))).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, host.findViewById<View>(R.id.header_view).visibility)
        val grid = host.findViewById<RecyclerView>(R.id.selector_media_grid)
        assertEquals(3, grid.adapter!!.itemCount)
        // Selecting through SelectionManager directly redraws the grid cell once the looper idles.
        SelectionManager.select(items[1])
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(grid.getChildAt(1).isSelected)
        SelectionManager.unselect(items[1])
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(grid.getChildAt(1).isSelected)

        grid.getChildAt(2).performClick()
        // Clicking the third cell starts the preview for a result, with that cell's item as the
        // shared item.
        val started = shadowOf(host).nextStartedActivityForResult.intent
        assertEquals("fenvaro.gallery.selector.ui.detail.GallerySelectorDetailActivity", started.component!!.className)
        started.setExtrasClassLoader(MediaItem::class.java.classLoader)
        assertEquals(items[2], started.getParcelableExtra<MediaItem>("shared_media_item"))
    }
}
