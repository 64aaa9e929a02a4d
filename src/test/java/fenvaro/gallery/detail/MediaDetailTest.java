/*
 * Tests for the detail screen's toolbar menu: share, copy, rename, set-as and leaving private
 * mode. Each test saves a photo with CameraViewerTest.savePhoto, wraps it in an ImageItem, puts it
 * in DetailDataHolder and builds GalleryDetailActivity. Results are checked against media-store
 * rows counted by display name and against files in CameraViewerTest.folder(). Write actions wait
 * on an IntentSender request, which the tests grant by dispatching RESULT_OK with that request's
 * code to the activity result registry. An @After hook clears the AppSettings flags so private
 * mode does not carry over into later tests.
 */
package fenvaro.gallery.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.util.Arrays;

import fenvaro.gallery.data.structure.bean.ImageItem;
import fenvaro.gallery.data.structure.bean.MediaItem;
import fenvaro.gallery.ui.base.detail.DetailViewModel;
import fenvaro.gallery.ui.base.detail.GalleryDetailActivity;
import gallery.AppSettings;
import hd.camera.sticker.filter.R;
import holder.DetailDataHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailTest {

    /**
     * Builds an ImageItem whose id is the saved photo's media-store id and whose path, display
     * name and MIME type match the file, so menu actions can find both the row and the file.
     */
    private static ImageItem photo(String name) throws Exception {
        Uri uri = CameraViewerTest.savePhoto(name, 5_000_000L);
        ImageItem item = new ImageItem((int) ContentUris.parseId(uri));
        item.setPath(new File(CameraViewerTest.folder(), name).getPath());
        item.setDisplayName(name);
        item.setMimeType("image/jpeg");
        return item;
    }

    /**
     * Puts the items in the holder at position 0 before the activity is built, since the screen
     * reads them on start. It then settles so the pages and the toolbar menu exist.
     */
    private static GalleryDetailActivity open(MediaItem... items) throws Exception {
        DetailDataHolder.mediaList().setValue(Arrays.asList(items));
        DetailDataHolder.currentPosition().setValue(0);
        GalleryDetailActivity activity = Robolectric.buildActivity(GalleryDetailActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), GalleryDetailActivity.class)).setup().get();
        CameraViewerTest.settle();
        return activity;
    }

    /**
     * Counts image rows whose DISPLAY_NAME matches exactly, passing the name as a selection
     * argument. The try-with-resources block closes the cursor.
     */
    private static int rowsNamed(String name) {
        try (Cursor c = ApplicationProvider.getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DISPLAY_NAME + "=?",
                new String[] {name}, null)) {
            return c.getCount();
        }
    }

    /**
     * Depth-first search for the first EditText in a view tree. The loop condition fails at once
     * for views that are not ViewGroups, and null is returned when the tree has none.
     */
    private static EditText find(android.view.View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            EditText found = find(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * AppSettings flags are static and outlive a single test, so both are reset after every test.
     */
    @After
    public void leavePrivateMode() {
        AppSettings.setPrivateMode(false);
        AppSettings.setEncryptionEnabled(false);
    }

    @Test
    public void photoIsSharedThenRenamedAndCopiedOnceTheWriteRequestIsGranted() throws Exception {
        ImageItem image = photo("IMG_7.jpg");
        GalleryDetailActivity activity = open(image);
        Menu menu = ((Toolbar) activity.findViewById(R.id.gallery_media_detail_toolbar)).getMenu();
        // Outside private mode the menu offers set-as and has no exit item.
        assertNotNull(menu.findItem(R.id.gallery_action_set_as));
        assertNull(menu.findItem(R.id.gallery_action_exit));

        // opening the detail starts only the system's write request, no share; Share (all-files
        // access granted) starts the chooser around ACTION_SEND of the photo
        assertFalse(Intent.ACTION_CHOOSER.equals(shadowOf(activity.getApplication()).getNextStartedActivity().getAction()));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        menu.performIdentifierAction(R.id.gallery_action_share, 0);
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT; its stream must be the photo's
        // content uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image.getContentUri(), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // the loaded items wait for the system's write request: no rename before it is granted
        menu.performIdentifierAction(R.id.gallery_action_copy, 0);
        // The request started for the copy is kept, so the test can grant it later with its
        // request code.
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        assertNotNull(request);
        // Confirming the rename dialog unchanged before the grant must leave exactly one IMG_7.jpg
        // row.
        menu.performIdentifierAction(R.id.gallery_action_rename, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(1, rowsNamed("IMG_7.jpg"));

        // Granting the pending write request; the copy asked for earlier is verified at the end as
        // an IMG_7_copy.jpg row.
        activity.getActivityResultRegistry().dispatchResult(request.requestCode, Activity.RESULT_OK, null);
        // an empty name is refused with the rename-failed message: the photo keeps its name
        menu.performIdentifierAction(R.id.gallery_action_rename, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A single space is entered to check that a blank name is treated as empty.
        find(dialog.getWindow().getDecorView()).setText(" ");
        // The toast count is recorded first, so exactly one new toast can be asserted.
        int toasts = ShadowToast.shownToastCount();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraViewerTest.settle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.gallery_rename_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rowsNamed("IMG_7.jpg"));
        menu.performIdentifierAction(R.id.gallery_action_rename, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = find(dialog.getWindow().getDecorView());
        // The dialog is prefilled with the name without its extension. Typing "Holiday" comes back
        // as "Holiday.jpg", so the extension is added back.
        assertEquals("IMG_7", input.getText().toString());
        input.setText("Holiday");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraViewerTest.settle();
        assertEquals(1, rowsNamed("Holiday.jpg"));
        assertEquals("Holiday.jpg", ((TextView) activity.findViewById(R.id.gallery_detail_title)).getText().toString());
        // the copy made before: a second file beside the photo
        assertEquals(1, rowsNamed("IMG_7_copy.jpg"));
        File copy = new File(CameraViewerTest.folder(), "IMG_7_copy.jpg");
        // The copy must have the same byte length as the renamed original, so it holds the full
        // content and not an empty file.
        assertEquals(new File(CameraViewerTest.folder(), "Holiday.jpg").length(), copy.length());
    }

    @Test
    public void aCopyOfAPhotoWhoseFileIsGoneLeavesNoRowBehind() throws Exception {
        // The photo's file is deleted while its row stays, so copy has nothing to read. It must
        // return null and insert no Gone_copy.jpg row.
        ImageItem image = photo("Gone.jpg");
        new File(image.getPath()).delete();
        assertNull(new DetailViewModel(ApplicationProvider.getApplicationContext()).copy(image));
        assertEquals(0, rowsNamed("Gone_copy.jpg"));
    }

    @Test
    public void renameOntoATakenNameKeepsTheOtherPhoto() throws Exception {
        photo("Alpha.jpg");
        File alpha = new File(CameraViewerTest.folder(), "Alpha.jpg");
        // Alpha is overwritten with 3 bytes so it can be told apart from the larger saved photos
        // after the rename.
        java.nio.file.Files.write(alpha.toPath(), new byte[] {1, 2, 3});
        ImageItem bravo = photo("Bravo.jpg");
        GalleryDetailActivity activity = open(bravo);
        // Grants the write request that opening the detail started, so the rename can run.
        activity.getActivityResultRegistry().dispatchResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, null);
        ((Toolbar) activity.findViewById(R.id.gallery_media_detail_toolbar)).getMenu()
                .performIdentifierAction(R.id.gallery_action_rename, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView()).setText("Alpha");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        CameraViewerTest.settle();
        // Alpha still has its 3 bytes and Bravo's file at its old path is still larger: renaming
        // onto a taken name overwrote neither.
        assertEquals(3, alpha.length());
        assertTrue(new File(bravo.getPath()).length() > 3);
    }

    @Test
    public void privateModeMenusKeepEncryptedItemsAndExitLeavesPrivateMode() throws Exception {
        // Both flags are set before the photo is saved and the screen is opened, so the menu is
        // built in private mode.
        AppSettings.setPrivateMode(true);
        AppSettings.setEncryptionEnabled(true);
        ImageItem image = photo("IMG_8.jpg");
        // The item is marked private, with privatePath equal to its own path.
        image.isPrivate = true;
        image.privatePath = image.getPath();
        GalleryDetailActivity activity = open(image);
        Menu menu = ((Toolbar) activity.findViewById(R.id.gallery_media_detail_toolbar)).getMenu();
        // In private mode set-as is removed and an exit item appears.
        assertNull(menu.findItem(R.id.gallery_action_set_as));
        assertNotNull(menu.findItem(R.id.gallery_action_exit));
        // encrypted items are not handed to other apps
        assertNull(menu.findItem(R.id.gallery_action_share));

        // Exit must finish the screen, turn private mode off and flag a reload.
        menu.performIdentifierAction(R.id.gallery_action_exit, 0);
        assertTrue(activity.isFinishing());
        assertFalse(AppSettings.isPrivateMode());
        assertTrue(AppSettings.needsReload());
    }
}
