/*
 * Tests the picker activity under its pick actions. start seeds one image in each of two folders,
 * launches the picker with the given action and drains the looper so the album list is filled.
 * Tests tap an album, then a child in the album's list, and read the result intent. Album pick
 * returns an AlbumItem, media pick returns a MediaItem, and URI-PICK returns the item's URI as
 * data. A long press opens the zoom page, which the test builds and answers by hand.
 */
package com.fenvaro.lib.cgallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.adapter.AlbumAdapter;
import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private CGalleryPickerActivity start(String action) throws Exception {
        // The repository is initialised with the app from setUp before the images are seeded and
        // the activity is built.
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Food", "b.jpg", 1000);
        CGalleryPickerActivity activity = Robolectric.buildActivity(CGalleryPickerActivity.class, new Intent(action)
                .setClass(ApplicationProvider.getApplicationContext(), CGalleryPickerActivity.class)).setup().get();
        GalleryTestMedia.idle();
        return activity;
    }

    @After
    public void tearDown() {
        GalleryTestMedia.tearDown();
    }

    @Test
    public void albumPickReturnsTheAlbum() throws Exception {
        CGalleryPickerActivity activity = start("cgallery.intent.action.ALBUM-PICK");
        RecyclerView albums = activity.findViewById(R.id.cgallery_picker_album_recyclerView);
        // Position 1 is whichever album the adapter lists second; the test compares against that
        // entry instead of naming a folder.
        GalleryTestMedia.tap(albums, 1, false);
        AlbumItem album = shadowOf(activity).getResultIntent().getParcelableExtra("key-result-pick-album");
        // The album that comes back must equal the adapter's entry at the tapped position.
        assertEquals(((AlbumAdapter) albums.getAdapter()).getCurrentList().get(1), album);
    }

    @Test
    public void mediaPickOpensTheAlbumAndReturnsTheItem() throws Exception {
        CGalleryPickerActivity activity = start("cgallery.intent.action.MEDIA-PICK");
        RecyclerView albums = activity.findViewById(R.id.cgallery_picker_album_recyclerView);
        // Read before the tap, while the album list is still showing.
        AlbumItem album = ((AlbumAdapter) albums.getAdapter()).getCurrentList().get(1);
        GalleryTestMedia.tap(albums, 1, false);
        // The children list is looked up only after the album tap and the idle that follows it.
        GalleryTestMedia.tap(activity.findViewById(R.id.cgallery_album_children_recyclerView), 0, false);
        MediaItem item = shadowOf(activity).getResultIntent().getParcelableExtra("key-result-pick-media");
        assertEquals(album.getId(), item.getAlbumId());
    }

    @Test
    public void otherActionReturnsTheUri() throws Exception {
        CGalleryPickerActivity activity = start("cgallery.intent.action.URI-PICK");
        GalleryTestMedia.tap(activity.findViewById(R.id.cgallery_picker_album_recyclerView), 1, false);
        RecyclerView children = activity.findViewById(R.id.cgallery_album_children_recyclerView);
        GalleryTestMedia.tap(children, 0, false);
        Intent result = shadowOf(activity).getResultIntent();
        // Exactly one media item from the repository query must have the returned URI, so the
        // result is one of the seeded images.
        assertEquals(1, MediaRepository.getInstance().queryMedia(0, 0).stream().filter(m -> m.getUri().equals(result.getData())).count());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressInAnAlbumZoomsAndTheCheckedZoomReturnsTheItem() throws Exception {
        CGalleryPickerActivity activity = start("cgallery.intent.action.URI-PICK");
        GalleryTestMedia.tap(activity.findViewById(R.id.cgallery_picker_album_recyclerView), 1, false);
        GalleryTestMedia.tap(activity.findViewById(R.id.cgallery_album_children_recyclerView), 0, true);
        // Robolectric does not launch started activities, so the zoom intent is captured here. The
        // zoom activity is built from it, and its result is passed back through receiveResult.
        Intent zoomIntent = shadowOf(activity).getNextStartedActivity();
        CGalleryPickerZoomActivity zoom = Robolectric.buildActivity(CGalleryPickerZoomActivity.class, zoomIntent).setup().get();
        ((CheckBox) zoom.findViewById(R.id.cgallery_zoom_check)).performClick();
        zoom.onBackPressed();
        shadowOf(activity).receiveResult(zoomIntent, shadowOf(zoom).getResultCode(), shadowOf(zoom).getResultIntent());
        // The item is read from the outgoing zoom intent; the picker must return this item's URI.
        MediaItem item = zoomIntent.getParcelableExtra("args-item");
        assertEquals(item.getUri(), shadowOf(activity).getResultIntent().getData());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void albumListShowsItsTitle() throws Exception {
        CGalleryPickerActivity activity = start("cgallery.intent.action.URI-PICK");
        Toolbar toolbar = activity.findViewById(R.id.cgallery_picker_album_toolbar);
        assertEquals(activity.getString(R.string.cgallery_picker_title), String.valueOf(toolbar.getTitle()));
    }
}
