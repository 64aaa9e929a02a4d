/*
 * Tests one album's screen in the gallery. Setup seeds two "Trip" images and one "Food" image,
 * opens the gallery home, switches to the album tab and taps the album at position 0, which the
 * first test's title check shows is "Trip". The tests check three things. The album grid lists
 * only that album and opens the viewer with the album in its arguments. Back first ends selection
 * and then leaves the album. Copying to another album and then deleting everything pops the
 * emptied album. GalleryTestMedia seeds the store, idles the main looper, taps grid items and
 * clicks dialog buttons; teardown destroys the activity before resetting it.
 */
package com.fenvaro.lib.cgallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.fragments.AlbumChildrenFragment;
import com.fenvaro.lib.cgallery.repository.MediaRepository;
import com.fenvaro.lib.cgallery.widget.NoScrollViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlbumChildrenTest {
    private ActivityController<CGalleryActivity> controller;
    private CGalleryActivity activity;

    @Before
    public void setUp() throws Exception {
        GalleryTestMedia.setUp();
        // The three images give two albums: "Trip" with two items and "Food" with one.
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 2000);
        GalleryTestMedia.seedImage("Food", "c.jpg", 1000);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CGalleryActivity.class)
                .setAction("cgallery.intent.action.APP");
        controller = Robolectric.buildActivity(CGalleryActivity.class, intent).setup();
        activity = controller.get();
        GalleryTestMedia.idle();
        ((BottomNavigationView) activity.findViewById(R.id.cgallery_main_bottom_navigation))
                .setSelectedItemId(R.id.cgallery_action_album);
        GalleryTestMedia.idle();
        // Child 1 of the pager is the album list itself, a RecyclerView, unlike page 0 where the
        // grid sits inside its page.
        RecyclerView albums = (RecyclerView) ((NoScrollViewPager) activity.findViewById(R.id.cgallery_main_view_pager)).getChildAt(1);
        // false makes this a plain tap; the tests pass true to start selection, and then the
        // selection bottom bar becomes visible.
        GalleryTestMedia.tap(albums, 0, false);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        GalleryTestMedia.tearDown();
    }

    /** A view of the album screen (the home's views stay underneath it). */
    private <T extends View> T find(int id) {
        // Looks up ids only inside the fragment in the main container, so ids that also exist in
        // the home layout resolve to the album screen. requireView throws if that fragment has no
        // view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_main_fragment_container)
                .requireView().findViewById(id);
    }

    private RecyclerView grid() {
        return find(R.id.cgallery_album_children_recyclerView);
    }

    @Test
    public void albumOpensItsGridAndAnItemOpensTheViewer() {
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_main_fragment_container)
                instanceof AlbumChildrenFragment);
        assertEquals("Trip", ((Toolbar) find(R.id.cgallery_album_children_toolbar)).getTitle());
        // Only the two "Trip" images are in the grid, not the "Food" one.
        assertEquals(2, grid().getAdapter().getItemCount());

        // Tapping the second item starts the viewer with detail action 3 and this album in its
        // "args" bundle.
        GalleryTestMedia.tap(grid(), 1, false);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(CGalleryDetailActivity.class.getName(), viewer.getComponent().getClassName());
        Bundle args = viewer.getBundleExtra("args");
        assertEquals(3, args.getInt("args-detail-action"));
        assertEquals("Trip", ((AlbumItem) args.getParcelable("args-album")).getName());
    }

    @Test
    public void backLeavesSelectionThenTheAlbum() {
        // A tap with true starts selection and shows the bottom bar.
        GalleryTestMedia.tap(grid(), 0, true);
        assertEquals(View.VISIBLE, find(R.id.cgallery_album_children_bottom).getVisibility());
        // The first back only ends selection. The second leaves the album and empties the back
        // stack, while the activity stays open.
        activity.onBackPressed();
        GalleryTestMedia.idle();
        assertEquals(View.GONE, find(R.id.cgallery_album_children_bottom).getVisibility());
        activity.onBackPressed();
        GalleryTestMedia.idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void copyThenDeleteAllPopsTheEmptiedAlbum() {
        GalleryTestMedia.tap(grid(), 0, true);
        ((Toolbar) find(R.id.cgallery_album_children_select_bar)).getMenu()
                .performIdentifierAction(R.id.cgallery_album_children_action_copy2Album, 0);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("cgallery.intent.action.ALBUM-PICK", pick.getAction());
        // Index 1 of the album list is the "Food" album; returning it as the pick result makes the
        // screen copy the selected item there.
        AlbumItem food = MediaRepository.getInstance().queryAlbums(0).get(1);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key-result-pick-album", food));
        GalleryTestMedia.idle();
        // "Food" had one image, so two afterwards means exactly one image was copied.
        assertEquals(2, MediaRepository.getInstance().queryMedia(0, food.getId()).size());

        // Selection is started again before select-all.
        GalleryTestMedia.tap(grid(), 0, true);
        find(R.id.cgallery_selected_top_selectAll).performClick();
        GalleryTestMedia.idle();
        // The first positive click answers the dialog shown after select-all; the second confirms
        // the delete.
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        find(R.id.cgallery_selected_bottom_delete).performClick();
        GalleryTestMedia.idle();
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Both "Trip" images end up in the recycle bin, and the emptied album's screen is popped,
        // leaving no back-stack entries.
        assertEquals(2, MediaRepository.getInstance().queryRecycled().size());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
