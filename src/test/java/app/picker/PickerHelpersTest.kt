/*
 * Robolectric tests of the picker's media helpers: the quality and size filters on MediaItem, its
 * content URI, and MediaPickerLauncher. Video metadata is faked per path through
 * ShadowMediaMetadataRetriever. Helpers that read width, height or colour information from a file
 * therefore see chosen values without any real file.
 */
package app.picker

import android.app.Activity
import android.content.Intent
import android.media.MediaFormat
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia
import fenvaro.gallery.selector.data.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class PickerHelpersTest {

    /**
     * Registers one metadata key and value for a path; a retriever later opened on that path
     * reports it.
     */
    private fun meta(path: String, key: Int, value: Int) =
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(path), key, value.toString())

    @Test
    fun qualityFilterProbesMissingVideoSize() {
        val path = "/sdcard/DCIM/Camera/uhd.mp4"
        meta(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, 3840)
        meta(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, 2160)
        // A width and height of 0 make isWithinQuality read the size from the file's metadata, and
        // the width it reads is kept on the item.
        val video = MediaItem(7, path, "video/mp4", 0, 0)
        assertTrue(video.isWithinQuality(1))
        assertEquals(3840, video.width)
        val fullHd = MediaItem(8, "/sdcard/b.mp4", "video/mp4", 1080, 1920)
        assertFalse(fullHd.isWithinQuality(2))
        assertTrue(fullHd.isWithinQuality(3))
        assertFalse(fullHd.isWithinQuality(4))
        // The URI is the external video collection followed by the item id.
        assertEquals(Uri.parse("content://media/external/video/media/8"), fullHd.getContentUri())
    }

    @Test
    fun supportedSizeAcceptsLargeOrHdrVideosOnly() {
        val hdr = "/sdcard/hdr.mp4"
        // HLG transfer with BT.2020 colour marks the video as HDR, which is accepted at 640x480
        // while the same size without it is not; a GIF fails even at 4000x3000.
        meta(hdr, MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER, MediaFormat.COLOR_TRANSFER_HLG)
        meta(hdr, MediaMetadataRetriever.METADATA_KEY_COLOR_STANDARD, MediaFormat.COLOR_STANDARD_BT2020)
        assertTrue(MediaItem(1, hdr, "video/mp4", 640, 480).isSupportedSize(1080))
        assertFalse(MediaItem(2, "/sdcard/sd.mp4", "video/mp4", 640, 480).isSupportedSize(1080))
        assertTrue(MediaItem(3, "/sdcard/hd.mp4", "video/mp4", 1920, 1080).isSupportedSize(1080))
        assertFalse(MediaItem(4, "/sdcard/a.gif", "image/gif", 4000, 3000).isSupportedSize(1080))
    }

    @Test
    fun pickerLauncherForwardsThePickedUri() {
        // The activity is only created, not started, because the launcher registers for a result
        // here and androidx requires that before the activity reaches STARTED.
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).create()
        val activity = controller.get()
        var picked: Uri? = null
        val launcher = MediaPickerLauncher(activity, ActivityResultCallback<Uri?> { picked = it })
        controller.start().resume()
        launcher.launch(PickVisualMediaRequest(PickVisualMedia.ImageAndVideo))
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.intent.action)
        val uri = Uri.parse("content://media/picker/0/1")
        // Robolectric hands the result back to the activity, which passes the returned Uri to the
        // callback.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(uri, picked)

    }
}
