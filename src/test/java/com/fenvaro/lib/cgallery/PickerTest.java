package com.fenvaro.lib.cgallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The single picker, started by explicit intent with the caller's pick action. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    private CGalleryPickerActivity start(String action) throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Food", "b.jpg", 1000);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CGalleryPickerActivity.class).setAction(action);
        CGalleryPickerActivity activity = Robolectric.buildActivity(CGalleryPickerActivity.class, intent).setup().get();
        GalleryTestMedia.idle();
        return activity;
    }

    private static void tap(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        GalleryTestMedia.idle();
    }

    @After
    public void tearDown() {
        GalleryTestMedia.tearDown();
    }

    @Test
    public void albumPickReturnsTheAlbum() throws Exception {
        CGalleryPickerActivity activity = start("cgallery.intent.action.ALBUM-PICK");
        tap(activity, R.id.cgallery_picker_album_recyclerView, 1);
        AlbumItem album = shadowOf(activity).getResultIntent().getParcelableExtra("key-result-pick-album");
        assertEquals("Food", album.getName());
    }

    @Test
    public void mediaPickOpensTheAlbumAndReturnsTheItem() throws Exception {
        CGalleryPickerActivity activity = start("cgallery.intent.action.MEDIA-PICK");
        tap(activity, R.id.cgallery_picker_album_recyclerView, 1);
        tap(activity, R.id.cgallery_album_children_recyclerView, 0);
        MediaItem item = shadowOf(activity).getResultIntent().getParcelableExtra("key-result-pick-media");
        assertEquals("b.jpg", Uri.parse(item.getPath()).getLastPathSegment());
    }

    @Test
    public void uriPickReturnsTheUri() throws Exception {
        CGalleryPickerActivity activity = start("cgallery.intent.action.URI-PICK");
        tap(activity, R.id.cgallery_picker_album_recyclerView, 0);
        tap(activity, R.id.cgallery_album_children_recyclerView, 0);
        assertEquals(MediaRepository.getInstance().queryMedia(0, 0).get(0).getUri(), shadowOf(activity).getResultIntent().getData());
    }
}
