/*
 * Tests the gallery home screen and its menus: the timeline and album tabs, a launch with no
 * action, pull to refresh, and capturing a photo through a camera intent. It also covers creating
 * an album from a picked photo, the favourites, recycle bin and private pages, and batch actions
 * on a selection (share, favour, delete, edit, move to private, add to album). Setup seeds two
 * "Trip" images and one "Food" image before each test. start builds the activity with the given
 * action and keeps its controller in a static field that teardown destroys. The helpers reach
 * toolbar menu items, the timeline grid on pager page 0 and the grid of whatever page is in the
 * main fragment container.
 */
package com.fenvaro.lib.cgallery;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.fenvaro.lib.cgallery.activitys.CGalleryActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryGridEditorPickerActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragments.PrivateFragment;
import com.fenvaro.lib.cgallery.repository.MediaRepository;
import com.fenvaro.lib.cgallery.widget.NoScrollViewPager;
import com.gallery.lib.core.util.StoragePaths;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import prefs.PasswordHash;

@RunWith(RobolectricTestRunner.class)
public class CGalleryHomeTest {
    /**
     * URI of the newest seeded image, used to mark it as a favourite.
     */
    private Uri first;
    /**
     * Static because the static start helper sets it. Teardown destroys whatever start last built,
     * so each test must call start.
     */
    private static ActivityController<CGalleryActivity> controller;

    @Before
    public void setUp() throws Exception {
        GalleryTestMedia.setUp();
        first = GalleryTestMedia.seedImage("Trip", "a.jpg", 3000);
        GalleryTestMedia.seedImage("Trip", "b.jpg", 2000);
        GalleryTestMedia.seedImage("Food", "c.jpg", 1000);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        GalleryTestMedia.tearDown();
    }

    private static CGalleryActivity start(String action) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), CGalleryActivity.class);
        // A null action leaves an explicit intent with only the component, the kind of launch the
        // second test checks.
        if (action != null) intent.setAction(action);
        controller = Robolectric.buildActivity(CGalleryActivity.class, intent).setup();
        GalleryTestMedia.idle();
        return controller.get();
    }

    /**
     * performIdentifierAction runs the item's action as a click would, even if the toolbar is not
     * shown.
     */
    private static void menu(Activity activity, int toolbarId, int itemId) {
        ((Toolbar) activity.findViewById(toolbarId)).getMenu().performIdentifierAction(itemId, 0);
        // Lets work posted by the menu action finish before the caller checks anything.
        GalleryTestMedia.idle();
    }

    private static RecyclerView grid(Activity activity) {
        NoScrollViewPager pager = activity.findViewById(R.id.cgallery_main_view_pager);
        // Page 0 of the pager contains the timeline grid, so the RecyclerView is found inside it
        // by id.
        return pager.getChildAt(0).findViewById(R.id.cgallery_media_list_recyclerView);
    }

    @Test
    public void homeShowsTimelineThenAlbums() {
        CGalleryActivity activity = start("cgallery.intent.action.APP");
        // The timeline lists all three images; the album tab below lists two albums.
        assertEquals(3, grid(activity).getAdapter().getItemCount());

        ((BottomNavigationView) activity.findViewById(R.id.cgallery_main_bottom_navigation))
                .setSelectedItemId(R.id.cgallery_action_album);
        GalleryTestMedia.idle();
        NoScrollViewPager pager = activity.findViewById(R.id.cgallery_main_view_pager);
        // Selecting the album item in the bottom navigation moves the pager to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, ((RecyclerView) pager.getChildAt(1)).getAdapter().getItemCount());
    }

    @Test
    public void explicitLaunchWithoutActionOrExtrasOpensViewerAndCollage() {
        CGalleryActivity activity = start(null);
        // With no action, tapping an item starts the viewer with the "Default" action and the
        // tapped item in its "args" bundle.
        GalleryTestMedia.tap(grid(activity), 0, false);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals("cgallery.intent.action.Default", viewer.getAction());
        assertNotNull(viewer.getBundleExtra("args").getParcelable("args-item"));
        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_collage);
        assertEquals(CGalleryGridEditorPickerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshReloadsAndStops() throws Exception {
        CGalleryActivity activity = start("cgallery.intent.action.APP");
        GalleryTestMedia.seedImage("Trip", "d.jpg", 4000);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefreshLayout);
        // The refresh listener is read by reflection from the private mListener field so onRefresh
        // can be called without a swipe. setRefreshing(true) first puts the layout in the
        // refreshing state a swipe would leave.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        GalleryTestMedia.idle();
        // The refresh must turn the spinner off again.
        assertFalse(swipe.isRefreshing());
        // The paged list is diffed on the library's own thread before it reaches the grid.
        for (int i = 0; i < 100 && grid(activity).getAdapter().getItemCount() != 4; i++) {
            Thread.sleep(20);
            GalleryTestMedia.idle();
        }
        assertEquals(4, grid(activity).getAdapter().getItemCount());
    }

    @Test
    public void photoTakenFromTheHomeIsScannedIn() throws Exception {
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registers a camera activity with a capture intent filter in the test package manager, so
        // an ACTION_IMAGE_CAPTURE intent can resolve.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).addIntentFilterForActivity(camera, filter);
        // FileProvider keeps its path roots in a static cache that outlives a single test, so the
        // cache is emptied before this test's start.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear(); // storage roots differ from test to test
        CGalleryActivity activity = start("cgallery.intent.action.APP");
        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_camera);

        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's FileProvider, whose authority is the package name
        // followed by ".fileprovider".
        assertEquals(activity.getPackageName() + ".fileprovider", output.getAuthority());
        // Starting the capture leaves exactly one file in the camera folder; the test writes bytes
        // into it to act as the taken photo.
        File[] shots = new File(StoragePaths.CAMERA_DIR).listFiles();
        assertEquals(1, shots.length);
        try (FileOutputStream out = new FileOutputStream(shots[0])) {
            out.write(new byte[]{1, 2, 3});
        }
        // A RESULT_OK with no data must pass that file's path to the media scanner, which
        // ShadowMediaScannerConnection records.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shots[0].getAbsolutePath()));
    }

    @Test
    public void newAlbumNeedsANameThenCopiesThePickedPhoto() {
        CGalleryActivity activity = start("cgallery.intent.action.APP");
        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_createAlbum);
        // Confirming the name dialog with an empty field shows the empty-input toast and starts no
        // picker.
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.cgallery_alert_input_null), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(activity).peekNextStartedActivity() == null);

        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_createAlbum);
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom container holds the name field as its first child.
        EditText name = (EditText) ((android.view.ViewGroup) nameDialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        name.setText("Holiday");
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(CGalleryPickerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("cgallery.intent.action.MEDIA-PICK", pick.getAction());

        // Index 0 of the full list is "a.jpg", as the copied file's name below confirms.
        MediaItem picked = MediaRepository.getInstance().queryMedia(0, 0).get(0);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key-result-pick-media", picked));
        GalleryTestMedia.idle();
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first choice in the modes list copies the photo: the copy exists in "Holiday" and
        // the total rises from three to four.
        shadowOf(modes.getListView()).performItemClick(0);
        GalleryTestMedia.idle();
        File copy = new File(MediaRepository.albumFolder("Holiday"), "a.jpg");
        assertTrue(copy.exists());
        assertEquals(4, MediaRepository.getInstance().queryMedia(0, 0).size());
        // The new "Holiday" album raises the album count from two to three.
        assertEquals(3, MediaRepository.getInstance().queryAlbums(0).size());
    }

    @Test
    public void favoritesPrivateAndRecycleBinListTheirItems() {
        ContentValues favorite = new ContentValues();
        // Sets is_favorite on the first image through the content resolver before the activity
        // starts.
        favorite.put("is_favorite", 1);
        ApplicationProvider.getApplicationContext().getContentResolver().update(first, favorite, null, null);
        CGalleryActivity activity = start("cgallery.intent.action.APP");

        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_favorites);
        assertEquals(1, pageGrid(activity).getAdapter().getItemCount());
        // Each page is pushed onto the back stack, so popping returns to the home before the next
        // menu action.
        activity.getSupportFragmentManager().popBackStackImmediate();

        MediaRepository repository = MediaRepository.getInstance();
        List<MediaItem> items = repository.queryMedia(0, 0);
        // The deleted item goes to the recycle bin, which the next page lists as its one item.
        repository.delete(new MediaItem[]{items.get(1)});
        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_recycleBin);
        assertEquals(1, pageGrid(activity).getAdapter().getItemCount());
        activity.getSupportFragmentManager().popBackStackImmediate();

        // Moves the third item to private storage before the private page is opened.
        repository.moveToPrivate(items.get(2));
        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_private);
        View page = currentPage(activity).getView();
        ((EditText) page.findViewById(R.id.cgallery_private_password)).setText("1234");
        // The first password entered is stored. PasswordHash.matches must accept it, and the
        // stored string must not equal the fixed string on the next line.
        page.findViewById(R.id.cgallery_private_ok).performClick();
        GalleryTestMedia.idle();
        String stored = PreferenceManager.getDefaultSharedPreferences(activity).getString(PrivateFragment.KEY_PASSWORD, null);
        assertTrue(PasswordHash.matches("1234", stored));
        assertNotEquals("03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4", stored);
        assertEquals(1, pageGrid(activity).getAdapter().getItemCount());
        // The private page shows its one item, and the timeline keeps only one of three, since the
        // other two were deleted and moved to private.
        assertEquals(1, grid(activity).getAdapter().getItemCount());
    }

    private static Fragment currentPage(CGalleryActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cgallery_main_fragment_container);
    }

    private static RecyclerView pageGrid(CGalleryActivity activity) {
        return currentPage(activity).getView().findViewById(R.id.cgallery_media_list_recyclerView);
    }

    @Test
    public void selectionSharesDeletesAndFavours() {
        CGalleryActivity activity = start("cgallery.intent.action.APP");
        RecyclerView grid = grid(activity);
        // A tap with true starts selection with item 0; a plain tap on item 1 adds it, so two
        // items are shared.
        GalleryTestMedia.tap(grid, 0, true);
        GalleryTestMedia.tap(grid, 1, false);
        activity.findViewById(R.id.cgallery_selected_bottom_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser; the ACTION_SEND_MULTIPLE intent with both URIs sits
        // inside it under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals(2, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        menu(activity, R.id.cgallery_main_select_bar, R.id.cgallery_action_add2favorites);
        // Both selected items become favourites.
        assertEquals(2, MediaRepository.getInstance().queryFavorites().size());

        // Item 2 is selected and deleted after confirmation. One item reaches the recycle bin, the
        // grid drops to two, and the select bar is hidden.
        GalleryTestMedia.tap(grid, 2, true);
        activity.findViewById(R.id.cgallery_selected_bottom_delete).performClick();
        GalleryTestMedia.idle();
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, MediaRepository.getInstance().queryRecycled().size());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.cgallery_main_select_bar).getVisibility());
    }

    @Test
    public void selectAllEditsTheBatchAndBackLeavesSelection() {
        CGalleryActivity activity = start("cgallery.intent.action.APP");
        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_select);
        activity.findViewById(R.id.cgallery_selected_top_selectAll).performClick();
        GalleryTestMedia.idle();
        // Select-all is followed by confirming its dialog before editing.
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        activity.findViewById(R.id.cgallery_selected_bottom_edit).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.fenvaro.lib.photos.editor.PhotoEditorActivity", editor.getComponent().getClassName());
        // Edit sends all three image URIs to the photo editor and hides the select bar.
        assertEquals(3, editor.getParcelableArrayListExtra("extra-image-uris").size());
        assertEquals(View.GONE, activity.findViewById(R.id.cgallery_main_select_bar).getVisibility());

        menu(activity, R.id.cgallery_main_toolbar, R.id.cgallery_action_select);
        // With selection on, the first back only ends selection; the second back finishes the
        // activity.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.cgallery_main_select_bar).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectionMovesToPrivateAndIntoAnAlbum() {
        // A password is stored beforehand through PrivateFragment.hash, under the key the private
        // page reads.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putString(PrivateFragment.KEY_PASSWORD, PrivateFragment.hash("1")).commit();
        CGalleryActivity activity = start("cgallery.intent.action.APP");
        RecyclerView grid = grid(activity);
        GalleryTestMedia.tap(grid, 0, true);
        menu(activity, R.id.cgallery_main_select_bar, R.id.cgallery_action_add2private);
        // Confirming moves one item to private, leaving two in the timeline.
        GalleryTestMedia.clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, MediaRepository.getInstance().queryPrivate().size());
        assertEquals(2, grid.getAdapter().getItemCount());

        GalleryTestMedia.tap(grid, 0, true);
        menu(activity, R.id.cgallery_main_select_bar, R.id.cgallery_action_add2album);
        // Add-to-album opens an album picker, answered here with the album at index 1.
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("cgallery.intent.action.ALBUM-PICK", pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("key-result-pick-album",
                MediaRepository.getInstance().queryAlbums(0).get(1)));
        GalleryTestMedia.idle();
        // After the add, the full media query returns three items.
        assertEquals(3, MediaRepository.getInstance().queryMedia(0, 0).size());
        // File.list returns null unless the path is a directory, so this checks that the target
        // album's folder exists.
        assertNotNull(new File(MediaRepository.getInstance().queryAlbums(0).get(1).getPath()).list());
    }
}
