/*
 * Drives the video-edit picker activity under Robolectric with two seeded images and checks the
 * order of the paths it returns when the next button is clicked. Both tests tap grid cells to pick
 * images and idle the main looper after each tap, then read the "key-video-edit-picker-paths" list
 * from the result intent. One test checks that the pick order survives an activity recreation; the
 * other checks that dragging inside the strip of picks reorders the list.
 */
package com.fenvaro.lib.cgallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.activitys.CGalleryVideoEditPickerActivity;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoEditPickerTest {
    @Test
    public void afterRotationPicksReturnInStripOrder() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 2000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 1000);
        // recreate() destroys and rebuilds the activity as a rotation does, so controller.get() on
        // the next line returns the new instance, which the taps below must reach.
        ActivityController<CGalleryVideoEditPickerActivity> controller =
                Robolectric.buildActivity(CGalleryVideoEditPickerActivity.class).setup().recreate();
        CGalleryVideoEditPickerActivity activity = controller.get();
        GalleryTestMedia.idle();
        // Taps grid position 1 before position 0, and the assertion expects b.jpg first, so the
        // result follows the order items entered the strip rather than grid order.
        for (int position : new int[]{1, 0}) {
            GalleryTestMedia.tap((RecyclerView) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.cgallery_grid_picker_fragment).requireView(), position, false);
            // Advances the main looper clock by a simulated second so any delayed or animated work
            // from the tap has run before the next tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        activity.findViewById(R.id.cgallery_multi_next).performClick();
        // The greedy regex runs from a slash to the last slash before the next comma or closing
        // bracket, removing each directory part, so "[/d/b.jpg, /d/a.jpg]" becomes "[b.jpg,
        // a.jpg]".
        assertEquals("[b.jpg, a.jpg]", shadowOf(activity).getResultIntent()
                .getStringArrayListExtra("key-video-edit-picker-paths").toString().replaceAll("/[^,\\]]*/", ""));
    }

    @Test
    public void draggingTheStripReordersWhatNextReturns() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 2000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 1000);
        CGalleryVideoEditPickerActivity activity = Robolectric.buildActivity(CGalleryVideoEditPickerActivity.class).setup().get();
        GalleryTestMedia.idle();
        // Picks in grid order 0 then 1, the reverse of the first test, so only the drag below can
        // bring b.jpg to the front.
        for (int position : new int[]{0, 1}) {
            GalleryTestMedia.tap((RecyclerView) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.cgallery_grid_picker_fragment).requireView(), position, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        RecyclerView strip = activity.findViewById(R.id.cgallery_grid_picker_list);
        // The strip is measured and laid out by hand at 1000 x 200 so that it has child views with
        // real sizes for the touches to aim at.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1000, 200);
        View first = strip.getChildAt(0);
        float y = first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The gesture starts at the centre of the first item in the strip.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, first.getWidth() / 2f, y, 0));
        // The pointer stays down for a simulated second before any move, so press handling that
        // depends on elapsed time has had its chance to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Eight moves of a quarter item width each carry the pointer from 0.5 to 2.5 item widths,
        // two items to the right of where it started and past the second item.
        for (int step = 1; step <= 8; step++) {
            strip.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 20, MotionEvent.ACTION_MOVE, first.getWidth() * (0.5f + step / 4f), y, 0));
            GalleryTestMedia.idle();
        }
        // Released at 2.5 item widths, where the last move left the pointer.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, first.getWidth() * 2.5f, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.cgallery_multi_next).performClick();
        assertEquals("[b.jpg, a.jpg]", shadowOf(activity).getResultIntent()
                .getStringArrayListExtra("key-video-edit-picker-paths").toString().replaceAll("/[^,\\]]*/", ""));
    }
}
