/*
 * Tests the two video widgets inside an AppCompatActivity. GalleryVideoView is driven through its
 * surface listener, with a media entry registered in ShadowMediaPlayer. VideoThumbnailView loads a
 * frame registered in ShadowMediaMetadataRetriever. Both tests poll, sleeping and draining the
 * main looper, because preparing and frame loading finish off the test thread. The thumbnail test
 * reads the private thumbnails field by reflection, so renaming that field breaks it.
 */
package fenvaro.gallery.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.photos.gallery.simple.widget.video.GalleryVideoView;
import com.fenvaro.photos.gallery.simple.widget.video.frame.Thumbnail;
import com.fenvaro.photos.gallery.simple.widget.video.frame.VideoThumbnailView;

import hd.camera.sticker.filter.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoWidgetsTest {
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void videoViewPlaysThroughThePlayerItsScreenCreated() throws Exception {
        Uri clip = Uri.parse("file:///sdcard/DCIM/Camera/clip.mp4");
        // ShadowMediaPlayer can only prepare a source it has info for: here a 5000 ms duration and
        // a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
        GalleryVideoView view = new GalleryVideoView(activity);
        activity.setContentView(view);
        boolean[] prepared = new boolean[1];
        view.setOnPreparedListener(mp -> prepared[0] = true);

        view.setVideo(clip, true);
        // Robolectric makes no SurfaceTexture for the view, so the test hands one to the view's
        // listener. Preparation is awaited only after this.
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 240);
        // Waits up to 40 × 25 ms, about 1 s, for onPrepared.
        for (int i = 0; i < 40 && !prepared[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(prepared[0]);
        view.start();
        for (int i = 0; i < 40 && !view.isPlaying(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(view.isPlaying());
        // Playing is expected to keep the screen on.
        assertTrue(view.getKeepScreenOn());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void thumbnailsAreSpreadOverTheChosenRangeBetweenTwoBlanks() throws Exception {
        Uri clip = Uri.parse("content://media/external/video/media/3");
        Bitmap frame = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.RED);
        // Only the 2 s frame exists, so later positions have no frame to show.
        ShadowMediaMetadataRetriever.addFrame(activity, clip, 2_000_000L, frame);
        VideoThumbnailView strip = new VideoThumbnailView(activity);
        activity.setContentView(strip);
        // Lets work posted for the strip run for 100 ms of looper time before thumbnails are
        // requested.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        strip.loadThumbnails(clip, 2_000_000L, 12_000_000L, 5);
        Field field = VideoThumbnailView.class.getDeclaredField("thumbnails");
        field.setAccessible(true);
        List<Long> times = new ArrayList<>();
        for (Thumbnail t : (List<Thumbnail>) field.get(strip)) {
            times.add(t.getTimeUs());
        }
        // A 10 s range in 5 steps puts frames 2 s apart from 2 s: 2, 4, 6, 8 and 10 s. They are
        // wrapped by a leading entry at 0 and a trailing one at the end time, 12 s.
        assertEquals("[0, 2000000, 4000000, 6000000, 8000000, 10000000, 12000000]", times.toString());
        // the first frame (2 s) is read from the video through Glide
        ImageView first = null;
        for (int i = 0; i < 100 && !(first != null && first.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            // Adapter position 1 holds the first real frame, because position 0 is the leading
            // blank.
            RecyclerView.ViewHolder holder = strip.findViewHolderForAdapterPosition(1);
            first = holder == null ? null : holder.itemView.findViewById(R.id.thumbnail_image);
        }
        assertTrue(first.getDrawable() instanceof BitmapDrawable);
        // no frame at 4 s: the placeholder stays
        ImageView second = strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.thumbnail_image);
        // Position 2 is the 4 s frame, for which no bitmap was registered.
        assertFalse(second.getDrawable() instanceof BitmapDrawable);
    }
}
