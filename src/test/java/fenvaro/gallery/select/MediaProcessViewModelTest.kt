/*
 * Exercises MediaProcessViewModel end to end: a list of items goes into processSelectedItems with
 * 2160 as its second argument, and the events it emits on eventFlow are gathered until Completed
 * arrives. The video helper registers a byte stream for each video's content URI in Robolectric's
 * ContentResolver shadow, and the tests then read the same bytes back from the item's outputPath.
 * JUnit makes a new test instance for each test method, so each test starts with a fresh view
 * model, while the two batches inside one test share it and its cache.
 */
package fenvaro.gallery.select

import android.app.Application
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import fenvaro.gallery.selector.data.MediaItem
import fenvaro.gallery.selector.ui.MediaProcessViewModel
import fenvaro.gallery.selector.ui.ProcessEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaProcessViewModelTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val viewModel = MediaProcessViewModel(app)

    /**
     * Registers the given bytes under the id's content URI. It then returns a 3840x2160 video item
     * whose outputPath the tests later read back.
     */
    private fun video(id: Long, bytes: ByteArray): MediaItem {
        val uri = Uri.parse("content://media/external/video/media/$id")
        shadowOf(app.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        return MediaItem(id, "/sdcard/DCIM/v$id.mp4", "video/mp4", 3840, 2160)
    }

    /** Runs one batch and returns its events, up to and including Completed. */
    private fun run(items: List<Any>): List<ProcessEvent> {
        val events = ArrayList<ProcessEvent>()
        val scope = CoroutineScope(Dispatchers.Main.immediate)
        scope.launch { viewModel.eventFlow.collect { events.add(it) } }
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.processSelectedItems(items, 2160)
        // Waits at most 200 rounds of 10 ms, about 2 s. Each round drains the main looper so
        // events posted there are delivered; if Completed never comes, the partial list is
        // returned and the assertions fail.
        for (i in 0 until 200) {
            if (events.lastOrNull() is ProcessEvent.Completed) break
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Cancelling stops this collector, so a later run in the same test does not also append to
        // this list.
        scope.cancel()
        return events
    }

    @Test
    fun videosAreProcessedOneByOneAndCachedOutputsReused() {
        val first = video(5, byteArrayOf(1, 2, 3))
        val photo = MediaItem(7, "/sdcard/DCIM/p.jpg", "image/jpeg", 4000, 3000)
        val events = run(arrayListOf(first, photo))
        // Started carries 1 although two items were passed; the test expects only the 3840x2160
        // video to be counted, and the photo passes through untouched.
        assertEquals(ProcessEvent.Started(1), events.first())
        val progress = events.filterIsInstance<ProcessEvent.Progress>().last()
        assertEquals(100, progress.progress)
        assertEquals(1, progress.position)
        // Completed hands back every item in its original order, the photo included.
        assertEquals(arrayListOf<Any>(first, photo), (events.last() as ProcessEvent.Completed).items)
        assertArrayEquals(byteArrayOf(1, 2, 3), File(first.outputPath).readBytes())
        assertNull(photo.outputPath)

        // Second batch: the first video comes from the cache, the new one starts again at index 0.
        val again = MediaItem(5, "/sdcard/DCIM/v5.mp4", "video/mp4", 3840, 2160)
        val second = video(6, byteArrayOf(9, 9))
        val next = run(arrayListOf(again, second))
        assertEquals(ProcessEvent.Started(1), next.first())
        assertTrue(next.last() is ProcessEvent.Completed)
        // again is a separate MediaItem with the same id and path, so the reuse is found from the
        // item's data rather than from the instance.
        assertEquals(first.outputPath, again.outputPath)
        assertArrayEquals(byteArrayOf(9, 9), File(second.outputPath).readBytes())
    }

    @Test
    fun smallVideosCompleteWithoutProcessing() {
        val small = MediaItem(8, "/sdcard/DCIM/s.mp4", "video/mp4", 640, 480)
        // At 640x480 nothing is processed: no Started or Progress is emitted, only Completed.
        val events = run(arrayListOf(small))
        assertEquals(1, events.size)
        assertTrue(events.single() is ProcessEvent.Completed)
        assertNull(small.outputPath)
    }
}
