/*
 * Robolectric tests for the grid editor picker: each one seeds two images, starts the picker
 * activity, taps cells in the list inside its picker fragment and presses the next button. pickTwo
 * runs the shared path and checks that the button turns on only once the second cell has been
 * tapped. The tests then differ only in the launch action: with no action the picker starts the
 * editor with both URIs, and with MULTI-PICK it returns them as its result. GalleryTestMedia.setUp
 * swaps in the Rx hook, so tearDown must reset it after every test.
 */
package com.fenvaro.lib.cgallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryGridEditorPickerActivity;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CollagePickerTest {
    private CGalleryGridEditorPickerActivity activity;

    /**
     * Handles two layouts: the fragment's root view may be the list itself or may contain it under
     * the album list id. After the tap it advances the main looper clock by two seconds, so tasks
     * posted with a delay of up to two seconds also run, which GalleryTestMedia.tap's plain idle
     * would leave pending.
     */
    private void tap(int position) {
        View page = activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_grid_picker_fragment).requireView();
        RecyclerView list = page instanceof RecyclerView ? (RecyclerView) page : page.findViewById(R.id.cgallery_picker_album_recyclerView);
        GalleryTestMedia.tap(list, position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @After
    public void tearDown() {
        GalleryTestMedia.tearDown();
    }

    private void pickTwo(Intent intent) throws Exception {
        // The repository is initialised with the application from setUp before the activity is
        // built, and the images are seeded after that.
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 2000);
        activity = Robolectric.buildActivity(CGalleryGridEditorPickerActivity.class,
                intent.setClass(ApplicationProvider.getApplicationContext(), CGalleryGridEditorPickerActivity.class)).setup().get();
        GalleryTestMedia.idle();
        // The next button is checked after two taps on the first cell and again after the tap on
        // the second cell; both tests then expect exactly two URIs.
        tap(0);
        tap(0);
        assertFalse(activity.findViewById(R.id.cgallery_multi_next).isEnabled());
        tap(1);
        assertTrue(activity.findViewById(R.id.cgallery_multi_next).isEnabled());
        // Clicking next either starts the editor or sets the result, and in both cases the picker
        // finishes.
        activity.findViewById(R.id.cgallery_multi_next).performClick();
    }

    @Test
    public void collageFromTheHomeOpensTheEditorWithThePicked() throws Exception {
        pickTwo(new Intent());
        // The URIs arrive in the "extra-image-uris" list of the started intent, not in a result.
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra("extra-image-uris").size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void multiPickReturnsTheUris() throws Exception {
        pickTwo(new Intent("cgallery.intent.action.MULTI-PICK"));
        ArrayList<Uri> uris = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("result_multi_pick");
        assertEquals(2, uris.size());
        // Under MULTI-PICK nothing is started; the URIs come back only through the result intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQuickSecondTapWithoutRepeatsPicksOnce() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 2000);
        activity = Robolectric.buildActivity(CGalleryGridEditorPickerActivity.class, new Intent("cgallery.intent.action.MULTI-PICK")
                .setClass(ApplicationProvider.getApplicationContext(), CGalleryGridEditorPickerActivity.class)
                .putExtra("key-multi-picker-repeat", false)).setup().get();
        GalleryTestMedia.idle();
        tap(0);
        // The cast assumes the fragment's root view is the RecyclerView itself. Otherwise a
        // ClassCastException is thrown, whereas tap accepts both layouts.
        RecyclerView album = (RecyclerView) activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_grid_picker_fragment).requireView();
        // The list must be measured and laid out so that findViewHolderForAdapterPosition returns
        // a holder; without a layout it returns null and itemView throws.
        album.measure(0, 0);
        album.layout(0, 0, 1000, 2000);
        View cell = album.findViewHolderForAdapterPosition(0).itemView;
        // The two clicks run back to back with no looper idle between them, which makes the second
        // one a quick repeat. With the tap on cell 1, the result must still hold two URIs.
        cell.performClick();
        cell.performClick();
        tap(1);
        activity.findViewById(R.id.cgallery_multi_next).performClick();
        ArrayList<Uri> uris = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("result_multi_pick");
        assertEquals(2, uris.size());
    }
}
