/*
 * Robolectric test that drives the gallery detail screen through one photo and one audio-only clip
 * registered as a video, checking zoom, full-screen toggling, muted playback and drag-to-close.
 * The item list and start position are put into DetailDataHolder before the activity is built, so
 * the screen finds them when it starts. Pages are located in the ViewPager2 by the item id they
 * are tagged with. Gestures are sent as raw MotionEvent sequences rather than through a gesture
 * helper.
 */
package fenvaro.gallery.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.ui.PlayerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import fenvaro.gallery.data.structure.bean.ImageItem;
import fenvaro.gallery.data.structure.bean.MediaItem;
import fenvaro.gallery.data.structure.bean.VideoItem;
import fenvaro.gallery.ui.base.detail.DetailPagerFragment;
import fenvaro.gallery.ui.base.detail.GalleryDetailActivity;
import fenvaro.gallery.ui.base.widgets.scaleview.SubsamplingScaleImageView;
import hd.camera.sticker.filter.R;
import holder.DetailDataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailPagerTest {

    /**
     * Finds the pager page tagged with the item id; this is null until that page is bound, which
     * the settleUntil conditions below depend on.
     */
    private static View page(GalleryDetailActivity activity, MediaItem item) {
        ViewPager2 pager = activity.findViewById(R.id.gallery_detail_view_pager);
        return pager.findViewWithTag(item.getId());
    }

    /**
     * Sends one down, ten evenly spaced moves 16 ms apart and one up, all at x 160; dragging from
     * 60 to 400, each move steps 34 pixels and the tenth reaches 400.
     */
    private static void drag(View view, float fromY, float toY) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 160, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, 160, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 160, toY, 0));
    }

    /**
     * Builds a canonical 44-byte WAV header for mono 16-bit PCM at 8000 Hz, followed by samples *
     * 2 bytes of data; wav(8000) is 16044 bytes, one second of audio.
     */
    private static byte[] wav(int samples) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own 8 bytes: 4 for "WAVE", 24 for the fmt
        // chunk and 8 plus the data for the data chunk, hence 36 plus the data length.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        // fmt chunk fields in order: size 16, format 1 (PCM), 1 channel, 8000 samples per second,
        // byte rate 16000 (8000 times 2 bytes), block align 2, 16 bits per sample.
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        // Only the header is written; the rest of the buffer stays zero, so the samples are
        // silence.
        b.put("data".getBytes()).putInt(samples * 2);
        return b.array();
    }

    @Test
    public void imagesZoomVideosPlayMutedTapTogglesFullScreenAndDragDownCloses() throws Exception {
        Uri photo = CameraViewerTest.savePhoto("IMG_5.jpg", 5_000_000L);
        ImageItem image = new ImageItem((int) ContentUris.parseId(photo));
        image.setPath(new File(CameraViewerTest.folder(), "IMG_5.jpg").getPath());
        image.setDisplayName("IMG_5.jpg");
        // a clip ExoPlayer can open here: a short PCM track (no decoder needed to get ready)
        File clip = new File(CameraViewerTest.folder(), "VID_6.wav");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(wav(8000));
        }
        // The clip is inserted into the video table even though its MIME type is audio/wav, so it
        // gets a video row id for the VideoItem.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, clip.getPath());
        values.put(MediaStore.Video.Media.MIME_TYPE, "audio/wav");
        Uri clipUri = ApplicationProvider.getApplicationContext().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        VideoItem video = new VideoItem((int) ContentUris.parseId(clipUri));
        video.setPath(clip.getPath());
        video.setDisplayName("VID_6.wav");
        // The holder must be filled before the activity is built, because the screen reads it as
        // it starts.
        DetailDataHolder.mediaList().setValue(Arrays.asList(image, video));
        DetailDataHolder.currentPosition().setValue(0);

        GalleryDetailActivity activity = Robolectric.buildActivity(GalleryDetailActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), GalleryDetailActivity.class)).setup().get();
        // Pages are bound after setup returns, so the test waits for the photo page before looking
        // inside it.
        CameraViewerTest.settleUntil(() -> page(activity, image) != null);
        DetailPagerFragment pager = activity.detailFragment();
        View imagePage = page(activity, image);
        SubsamplingScaleImageView zoom = imagePage.findViewById(R.id.gallery_detail_scale_image_view);
        assertTrue(zoom.isZoomEnabled());
        assertEquals(View.VISIBLE, zoom.getVisibility());

        // a tap hides the bars (full screen), a second tap brings them back
        imagePage.findViewById(R.id.gallery_detail_click_area).performClick();
        // Full screen is checked both on the fragment's flag and on the activity's top bar.
        assertTrue(pager.getFullScreen());
        assertEquals(View.GONE, activity.findViewById(R.id.gallery_detail_top_bar).getVisibility());
        imagePage.findViewById(R.id.gallery_detail_click_area).performClick();
        assertFalse(pager.getFullScreen());

        // the video page plays on the shared player, muted
        ViewPager2 viewPager = activity.findViewById(R.id.gallery_detail_view_pager);
        // Switching without smooth scroll avoids waiting for a scroll animation.
        viewPager.setCurrentItem(1, false);
        // The video page may exist before its container is shown, so the wait also requires the
        // container to be visible.
        CameraViewerTest.settleUntil(() -> page(activity, video) != null && page(activity, video)
                .findViewById(R.id.gallery_detail_video_container).getVisibility() == View.VISIBLE);
        assertEquals("VID_6.wav", pager.currentMediaItem().getDisplayName());
        ViewGroup container = page(activity, video).findViewById(R.id.gallery_detail_video_container);
        assertEquals(View.VISIBLE, container.getVisibility());
        // The player view is expected as the container's first child; a volume of exactly 0 means
        // muted.
        PlayerView playerView = (PlayerView) container.getChildAt(0);
        assertNotNull(playerView.getPlayer());
        assertEquals(0f, playerView.getPlayer().getVolume(), 0f);

        // back on the photo, a drag down past a fifth of the height closes the screen
        viewPager.setCurrentItem(0, false);
        // Lets the page switch finish before the drag is sent to the photo page.
        CameraViewerTest.settle();
        // A 340-pixel downward drag, from y 60 to y 400, on the photo page.
        drag(page(activity, image), 60, 400);
        CameraViewerTest.settle();
        assertTrue(activity.isFinishing());
    }
}
