package com.fenvaro.lib.cgallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
        ActivityController<CGalleryVideoEditPickerActivity> controller =
                Robolectric.buildActivity(CGalleryVideoEditPickerActivity.class).setup().recreate();
        CGalleryVideoEditPickerActivity activity = controller.get();
        GalleryTestMedia.idle();
        for (int position : new int[]{1, 0}) {
            GalleryTestMedia.tap((RecyclerView) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.cgallery_grid_picker_fragment).requireView(), position, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        activity.findViewById(R.id.cgallery_multi_next).performClick();
        assertEquals("[b.jpg, a.jpg]", shadowOf(activity).getResultIntent()
                .getStringArrayListExtra("key-video-edit-picker-paths").toString().replaceAll("/[^,\\]]*/", ""));
    }
}
