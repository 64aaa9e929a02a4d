/*
 * Tests the picker that lists all media. With 4K video turned off, a 3840×2160 video is refused
 * with a toast, and a single pick returns the photo's path and URI. A multi-pick returns paths and
 * URIs in the order they were tapped. Unchecking an item in the zoom preview removes it from the
 * result. Each test sets up MediaRepository on a fresh store from GalleryTestMedia.setUp, seeds
 * it, starts the activity with a pick limit in its intent and reads the result intent the activity
 * sets before finishing.
 */
package com.fenvaro.lib.cgallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryAllPickerActivity;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AllPickerTest {
    @Test
    public void refusesA4kVideoThenReturnsThePickedPhoto() throws Exception {
        // The repository is set up on the store that setUp returns, so each test reads only the
        // media it seeds itself.
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 1000);
        ContentValues video = new ContentValues();
        video.put(MediaStore.MediaColumns.DATA, "/sdcard/Movies/v.mp4");
        video.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        video.put(MediaStore.MediaColumns.WIDTH, 3840);
        video.put(MediaStore.MediaColumns.HEIGHT, 2160);
        // Tapping position 0 gives the video refusal and position 1 gives the photo, so the video
        // comes first in the grid.
        video.put("datetaken", 2000);
        ApplicationProvider.getApplicationContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video);
        // key-max-picked 1 allows one pick, so a valid tap returns a result and finishes at once;
        // key-video-4k false is the setting under which the 4K video is refused.
        CGalleryAllPickerActivity activity = Robolectric.buildActivity(CGalleryAllPickerActivity.class, new Intent(ApplicationProvider
                .getApplicationContext(), CGalleryAllPickerActivity.class).putExtra("key-max-picked", 1).putExtra("key-video-4k", false)).setup().get();

        // The fragment's root view is the grid itself.
        RecyclerView grid = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.cgallery_picker_all_fragment).requireView();
        GalleryTestMedia.tap(grid, 0, false);
        // The refused tap shows the video-failed text as the latest toast.
        assertEquals(activity.getString(R.string.cgallery_all_pick_toast_video_failed), ShadowToast.getTextOfLatestToast());
        GalleryTestMedia.tap(grid, 1, false);
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringExtra("key-all-pick-path").endsWith("a.jpg"));
        assertNotNull(result.getParcelableExtra("key-all-pick-uri"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiPickReturnsUrisAndPathsInPickOrder() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 2000);
        GalleryTestMedia.seedImage("Food", "b.jpg", 1000);
        CGalleryAllPickerActivity activity = Robolectric.buildActivity(CGalleryAllPickerActivity.class, new Intent(ApplicationProvider
                .getApplicationContext(), CGalleryAllPickerActivity.class).putExtra("key-max-picked", 3)).setup().get();
        RecyclerView grid = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.cgallery_picker_all_fragment).requireView();
        // Taps position 1 first and position 0 second, and advances the main looper one second
        // after each tap.
        for (int position : new int[]{1, 0}) {
            GalleryTestMedia.tap(grid, position, false);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        activity.findViewById(R.id.cgallery_multi_next).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        // The expected lists follow the tap order: the item at repository index 1 was tapped
        // first, so its path and URI come first.
        List<MediaItem> all = MediaRepository.getInstance().queryMedia(0, 0);
        assertEquals(Arrays.asList(all.get(1).getPath(), all.get(0).getPath()), result.getStringArrayListExtra("key-all-pick-paths"));
        assertEquals(Arrays.asList(all.get(1).getUri(), all.get(0).getUri()), result.getParcelableArrayListExtra("key-all-pick-uris"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uncheckingAPickedItemInTheZoomRemovesIt() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 2000);
        CGalleryAllPickerActivity activity = Robolectric.buildActivity(CGalleryAllPickerActivity.class, new Intent(ApplicationProvider
                .getApplicationContext(), CGalleryAllPickerActivity.class).putExtra("key-max-picked", 3)).setup().get();
        RecyclerView grid = (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentById(R.id.cgallery_picker_all_fragment).requireView();
        GalleryTestMedia.tap(grid, 0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MediaItem item = MediaRepository.getInstance().queryMedia(0, 0).get(0);
        // Opens the zoom preview for an item marked as picked; the started intent is kept so the
        // test can answer it.
        activity.onItemPreview(item, true);
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        // The zoom result returns the same item with key-item-picked false, which means unchecked.
        shadowOf(activity).receiveResult(zoom, Activity.RESULT_OK, new Intent().putExtra("args-item", item).putExtra("key-item-picked", false));
        activity.findViewById(R.id.cgallery_multi_next).performClick();
        // With its only pick removed, Next returns an empty path list.
        assertTrue(shadowOf(activity).getResultIntent().getStringArrayListExtra("key-all-pick-paths").isEmpty());
    }
}
