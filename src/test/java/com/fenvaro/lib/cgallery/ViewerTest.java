/*
 * Launches the media detail viewer under Robolectric in its different modes and checks its page
 * counter, toolbar title, visible actions and effects on the media repository. start() packs the
 * shown item and an optional mode number into an "args" bundle on a
 * "cgallery.intent.action.Default" intent. launch() takes a ready-made intent for the album,
 * camera and view cases. Each test initialises MediaRepository from GalleryTestMedia.setUp() and
 * seeds images, and tearDown() undoes that after each test.
 */
package com.fenvaro.lib.cgallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.repository.MediaRepository;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * Builds, sets up and idles a detail activity; mode 0 leaves "args-detail-action" out of the
     * bundle entirely rather than storing 0.
     */
    private CGalleryDetailActivity start(int mode, MediaItem item) {
        Bundle args = new Bundle();
        args.putParcelable("args-item", item);
        if (mode != 0) args.putInt("args-detail-action", mode);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CGalleryDetailActivity.class)
                .setAction("cgallery.intent.action.Default").putExtra("args", args);
        CGalleryDetailActivity activity = Robolectric.buildActivity(CGalleryDetailActivity.class, intent).setup().get();
        GalleryTestMedia.idle();
        return activity;
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names any other kind of view.
     */
    private static String text(CGalleryDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Does what start() does once its intent is built, for tests that need their own action, data
     * or extras.
     */
    private static CGalleryDetailActivity launch(Intent intent) {
        CGalleryDetailActivity activity = Robolectric.buildActivity(CGalleryDetailActivity.class, intent).setup().get();
        GalleryTestMedia.idle();
        return activity;
    }

    @After
    public void tearDown() {
        GalleryTestMedia.tearDown();
    }

    @Test
    public void opensOnTheTappedItemDeletesToTheBinAndReturnsTheShownItem() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 2000);
        GalleryTestMedia.seedImage("Food", "c.jpg", 1000);
        // The item at index 1 of the full media query is opened, so the counter must read "2/"
        // followed by the total number of media.
        MediaItem second = MediaRepository.getInstance().queryMedia(0, 0).get(1);
        CGalleryDetailActivity activity = start(0, second);
        assertEquals("2/" + MediaRepository.getInstance().queryMedia(0, 0).size(), text(activity, R.id.cgallery_detail_page_text));

        activity.findViewById(R.id.cgallery_detail_delete).performClick();
        // Confirms the delete dialog; the first recycled entry then has the shown item's path, so
        // deletion here moves the item to the bin.
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(second.getPath(), MediaRepository.getInstance().queryRecycled().get(0).getPath());

        // Leaving the viewer must report RESULT_OK with a "key-result-shared" parcelable in the
        // result intent.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertNotNull(shadowOf(activity).getResultIntent().getParcelableExtra("key-result-shared"));
    }

    @Test
    public void recycleBinOffersRestoreInsteadOfShare() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        // Turns on deleting to the recycle bin, so the delete below moves every seeded item there.
        MediaRepository.getInstance().setDeleteToRecycleBin(true);
        MediaRepository.getInstance().delete(MediaRepository.getInstance().queryMedia(0, 0).toArray(new MediaItem[0]));
        // Mode 6 opens the viewer on a recycled item, where the share button is gone and the
        // recovery button is offered.
        CGalleryDetailActivity activity = start(6, MediaRepository.getInstance().queryRecycled().get(0));
        assertEquals(View.GONE, activity.findViewById(R.id.cgallery_detail_share).getVisibility());

        activity.findViewById(R.id.cgallery_detail_recovery).performClick();
        // Confirming the restore empties the bin, which held a single item.
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, MediaRepository.getInstance().queryRecycled().size());
    }

    @Test
    public void actionsShareEditInfoAndFavourTheShownItem() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 2000);
        MediaItem first = MediaRepository.getInstance().queryMedia(0, 0).get(0);
        CGalleryDetailActivity activity = start(0, first);
        activity.findViewById(R.id.cgallery_detail_share).performClick();
        // The share button starts an activity whose intent carries the ACTION_SEND intent under
        // EXTRA_INTENT, the way a chooser intent does; its type matches the JPEG being shown.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        activity.findViewById(R.id.cgallery_detail_edit).performClick();
        assertEquals(Intent.ACTION_EDIT, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.cgallery_detail_info).performClick();
        GalleryTestMedia.idle();
        // The info button shows a dialog; it is dismissed so it does not stay open over the
        // favourite click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.cgallery_detail_favorite).performClick();
        GalleryTestMedia.idle();
        // After idling, the favourite button is selected and the shown item is the first
        // favourite.
        assertTrue(activity.findViewById(R.id.cgallery_detail_favorite).isSelected());
        assertEquals(first.getPath(), MediaRepository.getInstance().queryFavorites().get(0).getPath());

        // Mode 4 pages only the favourites, so with one favourite the counter reads "1/1" and the
        // title is the favourites string.
        activity = start(4, MediaRepository.getInstance().queryFavorites().get(0));
        assertEquals("1/1", text(activity, R.id.cgallery_detail_page_text));
        assertEquals(activity.getString(R.string.cgallery_action_favorites), text(activity, R.id.cgallery_detail_toolbar_title));
        // The item at index 1 of the media query is moved to private, so mode 5, which pages
        // private items, opens on a list of one.
        MediaRepository.getInstance().moveToPrivate(MediaRepository.getInstance().queryMedia(0, 0).get(1));
        activity = start(5, MediaRepository.getInstance().queryPrivate().get(0));
        assertEquals("1/1", text(activity, R.id.cgallery_detail_page_text));
    }

    @Test
    public void albumModePagesOnlyTheAlbum() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Food", "b.jpg", 2000);
        GalleryTestMedia.seedImage("Trip", "c.jpg", 1000);
        // Picks the Trip album by name; it holds a.jpg and c.jpg, and Food's b.jpg must not be
        // paged.
        AlbumItem trip = MediaRepository.getInstance().queryAlbums(0).stream().filter(a -> "Trip".equals(a.getName())).findFirst().get();
        Bundle args = new Bundle();
        args.putInt("args-detail-action", 3);
        args.putParcelable("args-album", trip);
        // Index 1 of the album's own query is shown, so the counter reads "2/2" out of the album's
        // two items.
        args.putParcelable("args-item", MediaRepository.getInstance().queryMedia(0, (int) trip.getId()).get(1));
        // Unlike the intent start() builds, this one carries no action.
        CGalleryDetailActivity activity = launch(new Intent(ApplicationProvider.getApplicationContext(), CGalleryDetailActivity.class).putExtra("args", args));
        assertEquals("2/2", text(activity, R.id.cgallery_detail_page_text));
        assertEquals(trip.getDisplayName(), text(activity, R.id.cgallery_detail_toolbar_title));
        // In album mode the toolbar menu shows the copy-to-album item.
        assertTrue(((Toolbar) activity.findViewById(R.id.cgallery_detail_toolbar)).getMenu().findItem(R.id.cgallery_detail_action_copy2Album).isVisible());
    }

    @Test
    public void cameraDetailAndViewOpenTheUri() throws Exception {
        MediaRepository.init(GalleryTestMedia.setUp());
        GalleryTestMedia.seedImage("Camera", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Food", "c.jpg", 4000);
        Uri uri = GalleryTestMedia.seedImage("Camera", "b.jpg", 2000);
        // Camera2Detail pages only the Camera album, so Food's c.jpg is left out; b.jpg shows as
        // 2/2 behind a.jpg, which fits listing the larger third seed value first.
        CGalleryDetailActivity activity = launch(new Intent("cgallery.intent.action.Camera2Detail", uri)
                .setClass(ApplicationProvider.getApplicationContext(), CGalleryDetailActivity.class));
        assertEquals("2/2", text(activity, R.id.cgallery_detail_page_text));
        // In this mode the toolbar's photo menu item is visible.
        assertTrue(((Toolbar) activity.findViewById(R.id.cgallery_detail_toolbar)).getMenu().findItem(R.id.cgallery_detail_action_photo).isVisible());

        // ACTION_VIEW on the same uri pages all three images, b.jpg last behind c.jpg (4000) and
        // a.jpg (3000), and titles the viewer with the photo title string.
        activity = launch(new Intent(Intent.ACTION_VIEW, uri).setClass(ApplicationProvider.getApplicationContext(), CGalleryDetailActivity.class));
        assertEquals("3/3", text(activity, R.id.cgallery_detail_page_text));
        assertEquals(activity.getString(R.string.cgallery_title_photo), text(activity, R.id.cgallery_detail_toolbar_title));
    }
}
