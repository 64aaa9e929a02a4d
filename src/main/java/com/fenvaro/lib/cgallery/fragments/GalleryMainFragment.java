/*
 * Runs the gallery's main screen: a two-page pager (timeline, then albums) switched by a bottom
 * navigation bar, a toolbar whose menu changes with the page and mode, and a selection mode with
 * its own top and bottom bars. onCreate reads the launch intent from the arguments to choose
 * simple or camera-detail mode, the edit save path and the album media type, and builds the page
 * list; onViewCreated then wires the views once per inflated root. A SelectionController made in
 * onAttach holds the selected items and reports back through updateSelectionCount, while
 * setSelectionMode keeps the bars, pager scrolling and pull-to-refresh in step with it. Work that
 * leaves the screen goes out through startActivityForResult and returns in onActivityResult under
 * request codes 2, 3, 4 and 6, with camera and storage permission results arriving under codes 1
 * and 5; copy, move, add, delete and private moves go through MediaManager or the controller
 * behind a write-permission check.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.lib.cgallery.PermissionTask;
import com.fenvaro.lib.cgallery.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryGridEditorPickerActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.widget.NoScrollViewPager;
import com.fenvaro.lib.cgallery.widget.SelectedControllerBottomView;
import com.fenvaro.lib.cgallery.widget.SelectedControllerTopView;
import com.fenvaro.lib.grid.simple.StorageHelper;
import com.fenvaro.lib.photos.editor.builder.EditorBuilder;
import com.gallery.lib.core.R;
import com.gallery.lib.core.SelectionController;
import com.gallery.lib.core.adapter.MainPagerAdapter;
import com.gallery.lib.core.manager.MediaLoader;
import com.gallery.lib.core.manager.MediaManager;
import com.gallery.lib.core.util.StoragePaths;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import net.fenvaro.android.xmlparser.GiftActivity;
import net.fenvaro.android.xmlparser.GiftEntity;
import net.fenvaro.android.xmlparser.GiftHelper;
import net.fenvaro.android.xmlparser.GiftListener;
import net.fenvaro.android.xmlparser.ads.AdsHelper;
import net.fenvaro.android.xmlparser.view.GiftBadgeActionView;

public class GalleryMainFragment extends BaseFragment implements BackPressHandler,
        ItemClickListener, ReenterListener, SelectionController.Listener,
        SelectionController.Callback, SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, GiftListener, MediaLoader.Callback, GalleryListener {

    /**
     * Kept across onCreateView calls and handed back unchanged while viewCreated is true, so the
     * views already wired by onViewCreated are reused instead of being inflated again.
     */
    private View rootView;
    /**
     * Set in onCreate only when the launch action is the Simple action; it hides the bottom
     * navigation, locks the pager and uses the small toolbar menu where album and timeline actions
     * take the place of the tabs.
     */
    private boolean simpleMode = false;
    private NoScrollViewPager viewPager;
    private Toolbar toolbar, selectToolbar;
    private SelectedControllerBottomView bottomSelectedView;
    private BottomNavigationView bottomNavigation;
    private GiftBadgeActionView giftBadgeView;
    private FrameLayout bannerAdContainer;
    /**
     * Filled only for the mode in use: createAlbumItem, selectItem and cameraItem in full mode,
     * albumItem and timelineItem in simple mode; onPageSelected touches just the set that matches
     * simpleMode.
     */
    private MenuItem createAlbumItem, selectItem, cameraItem, albumItem, timelineItem;
    private SelectedControllerTopView topSelectedView;
    private RefreshHandler refreshHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Name typed in the create-album dialog, held here until the media picker returns under
     * request code 2 and the picked item is copied or moved into that album.
     */
    private String albumName;
    /**
     * Absolute path of the file handed to the camera; read back on request code 4 so the media
     * scanner can index the new photo.
     */
    private String cameraImagePath;
    /**
     * Cached copy of the private-folder password preference; once it is non-null it is not read
     * from preferences again.
     */
    private String privatePassword;
    private SharedPreferences preferences;
    private String editSavePath;
    /**
     * Intent taken from the arguments key intent-package-action; its extras are copied into the
     * detail, album, favorites, private and recycle-bin screens, and onItemClick rewrites its
     * action in place.
     */
    private Intent launchIntent;
    /**
     * Pager pages in tab order: index 0 is the timeline, index 1 the albums, matching tabMenuIds
     * position for position.
     */
    private List<Fragment> pageFragments;
    private TextView toolbarTitle;
    private SelectionController selectionController;
    /**
     * Maps a pager position to its bottom-navigation item and back; position 0 is the gallery tab
     * and 1 the album tab, so onPageSelected and the navigation listener index it directly.
     */
    private int[] tabMenuIds = {
            R.id.cgallery_action_gallery,
            R.id.cgallery_action_album
    };
    /**
     * Time of the last accepted item click in milliseconds; it starts at 0, so the first click
     * always passes the one-second gate in onItemClick.
     */
    private long lastClickTime;
    private boolean viewCreated = false;
    /**
     * Set from the Camera2Detail launch action or restored from saved state; it hides the camera
     * action and turns the navigation icon into a back button.
     */
    private boolean cameraDetailMode = false;
    /**
     * Passed to deleteSelected; it starts true, only the simple-mode delete dialog's checkbox
     * changes it, and a changed value stays for later deletes too.
     */
    private boolean deleteThrowRecycleBin = true;

    /**
     * Creates an empty JPEG file in the camera directory and records its path. The name is JPEG_
     * plus a yyyyMMdd_HHmmss stamp and an underscore, and File.createTempFile adds its own random
     * digits before .jpg, so two shots in the same second still get distinct files; an IOException
     * is thrown if the file cannot be created there.
     */
    private File createImageFile() throws IOException {
        File image = null;
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis()));
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(StoragePaths.CAMERA_DIR);

        image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Recorded before returning so onActivityResult can scan this file once the camera reports
        // success.
        cameraImagePath = image.getAbsolutePath();

        return image;
    }

    /**
     * The one switch for entering or leaving selection mode: it swaps the main toolbar for the
     * selection toolbar and, outside simple mode, the bottom navigation for the selection bar,
     * then informs the controller. Bottom navigation goes INVISIBLE rather than GONE, so it keeps
     * its space in the layout. Every action that ends a selection calls this with false.
     */
    private void setSelectionMode(boolean selection) {
        if (simpleMode) {
            bottomSelectedView.setVisibility(selection ? View.VISIBLE : View.GONE);
        } else {
            bottomNavigation.setVisibility(selection ? View.INVISIBLE : View.VISIBLE);
            bottomSelectedView.setVisibility(selection ? View.VISIBLE : View.GONE);
        }
        toolbar.setVisibility(selection ? View.INVISIBLE : View.VISIBLE);
        selectToolbar.setVisibility(selection ? View.VISIBLE : View.GONE);
        if (viewPager != null && !simpleMode) {
            // Swiping between pages is locked during selection; in simple mode onViewCreated locks
            // the pager for good, so this leaves it alone there.
            viewPager.setNoScroll(selection);
        }
        // Any running refresh spinner is stopped, and pull-to-refresh stays off for as long as
        // selection mode lasts.
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(!selection);
        selectionController.setSelectionMode(selection);
    }

    /**
     * Builds an image-capture intent that writes into a new file exposed through this app's
     * FileProvider authority, the package name plus .fileprovider. Returns null when no activity
     * can handle the capture or the file cannot be created, and each caller then skips starting
     * the camera.
     */
    private Intent createCameraIntent() {

        // Create camera
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            // A failed file creation is logged and leaves photoFile null, which falls through to
            // the null return.
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Log.e("GalleryMainFragment", "Could not create the camera image file", ex);
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                String authority = getContext().getPackageName() + ".fileprovider";
                Uri photoURI = FileProvider.getUriForFile(getContext(),
                        authority,
                        photoFile);
                // With EXTRA_OUTPUT set, the camera writes the full image to this content URI
                // rather than returning a small bitmap in the result.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                return takePictureIntent;
            }
        }
        return null;
    }

    /**
     * Inflates only when there is no root yet or onDetach has cleared viewCreated; otherwise the
     * same wired root is returned and onViewCreated returns early.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null || !viewCreated)
            rootView = inflater.inflate(R.layout.cgallery_fragment_gallery_main, container, false);
        return rootView;
    }

    /**
     * Controller callback after the selection changes: the top bar shows selected out of total and
     * the bottom bar receives the current selected items.
     */
    @Override
    public void updateSelectionCount(int selected, int total) {
        topSelectedView.setSelectedCount(selected, total);
        bottomSelectedView.setSelectedItems(selectionController.getSelectedItems());
    }

    /**
     * Handles results of activities started here and ignores anything that is not RESULT_OK. Code
     * 2 is the media picked for a new album, 3 the album chosen for the selection, 4 a finished
     * camera capture and 6 the zoom preview's picked state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;
        // Code 2 comes from the create-album dialog, so albumName holds the typed name; the user
        // then chooses whether the picked item is copied or moved into that album.
        if (requestCode == 2) {
            if (data == null) return;
            final MediaItem media = data.getParcelableExtra("key-result-pick-media");
            if (media == null) return;
            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
            builder.setTitle(R.string.cgallery_alert_title_choose_add_mode);
            final String[] addModes = new String[]{getContext().getString(R.string.cgallery_copy),
                    getContext().getString(R.string.cgallery_move)};

            builder.setItems(addModes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the index into addModes: 0 copies, 1 moves.
                    switch (which) {
                        case 0:
                            // When write permission is missing, the same operation is wrapped in a
                            // PermissionTask and passed to runWithPermission instead of running
                            // now.
                            if (hasWritePermission())
                                MediaManager.getInstance().copyToAlbum(albumName, media);
                            else
                                runWithPermission(new PermissionTask() {
                                    @Override
                                    public void run() {
                                        MediaManager.getInstance().copyToAlbum(albumName, media);
                                    }
                                });
                            break;
                        case 1:
                            if (hasWritePermission())
                                MediaManager.getInstance().moveToAlbum(albumName, media);
                            else
                                runWithPermission(new PermissionTask() {
                                    @Override
                                    public void run() {
                                        MediaManager.getInstance().moveToAlbum(albumName, media);
                                    }
                                });
                            break;
                    }
                }
            });
            builder.setNegativeButton(R.string.cgallery_cancel, null);
            AlertDialog dialog = builder.create();
            dialog.show();
        } else if (requestCode == 3) {
            if (data == null) return;
            // Code 3 adds every selected item to the picked album and leaves selection mode; the
            // list is taken before any permission prompt, so a deferred task works on the same
            // items.
            final AlbumItem album = data.getParcelableExtra("key-result-pick-album");
            if (album == null) return;
            final List<MediaItem> mediaList = selectionController.getSelectedItems();
            if (hasWritePermission()) {
                MediaManager.getInstance().addToAlbum(album, mediaList);
                setSelectionMode(false);
            } else {
                runWithPermission(new PermissionTask() {
                    @Override
                    public void run() {
                        MediaManager.getInstance().addToAlbum(album, mediaList);
                        setSelectionMode(false);
                    }
                });
            }
        } else if (requestCode == 4) {
            // Code 4 means the camera has written to cameraImagePath; scanning it as image/jpeg
            // adds it to the media store, with MediaManager as the scan-completed listener.
            if (cameraImagePath != null) {
                Context context = getContext();
                if (context != null) {
                    MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{cameraImagePath}, new String[]{"image/jpeg"}, MediaManager.getInstance());
                }
            }
        } else if (requestCode == 6) {
            // Code 6 returns the previewed item and whether it ended up picked, and the selection
            // is set to match.
            if (data == null) return;
            MediaItem item = data.getParcelableExtra("args-item");
            boolean selected = data.getBooleanExtra("key-item-picked", false);
            if (selectionController != null) {
                selectionController.setItemSelected(item, selected);
            }
        }
    }

    /**
     * Passes a forwarded result to the page now shown, and only when that page is a
     * ReenterListener; the size check keeps an out-of-range pager index from throwing.
     */
    @Override
    public void forwardActivityResult(int requestCode, Intent data) {
        if (viewPager != null) {
            int currentItem = viewPager.getCurrentItem();
            if (pageFragments != null && currentItem < pageFragments.size()) {
                Fragment fragment = pageFragments.get(currentItem);
                if (fragment instanceof ReenterListener) {
                    ((ReenterListener) fragment).forwardActivityResult(requestCode, data);
                }
            }
        }
    }

    /**
     * Code 1 follows the toolbar's camera permission request and starts the capture under code 4
     * once granted; code 5 follows the storage request from pull-to-refresh and reloads the media.
     * Only the first result is checked, which for code 5 is READ_EXTERNAL_STORAGE since results
     * follow the requested order.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = createCameraIntent();
                if (intent != null)
                    startActivityForResult(intent, 4);
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaManager.getInstance().refresh(this);
            }
        }
    }

    /**
     * A new SelectionController is made on every attach, before onCreate and onViewCreated use it;
     * the fragment also registers with the activity when it implements ActivityCallbacks, and
     * onDetach undoes that.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        selectionController = new SelectionController(this);
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).register(this);
        }
    }

    /**
     * Wires the toolbars, pager, bottom bars, refresh layout and banner. The saved camera-detail
     * flag is read before the early return, so a restored value is kept even when the views are
     * reused.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            cameraDetailMode = savedInstanceState.getBoolean("is-camera-detail-mode");
        }
        // The views are set up once per inflated root. onCreateView hands back the same root while
        // viewCreated is true, and onDetach clears the flag so the next view is inflated and wired
        // fresh.
        if (viewCreated) return;
        viewCreated = true;
        toolbar = view.findViewById(R.id.cgallery_main_toolbar);
        toolbarTitle = view.findViewById(R.id.cgallery_main_toolbar_title);
        // Full mode uses the main menu with camera, select, create-album and gift items; the gift
        // item stays only when gifts are enabled and the item exists, otherwise it is removed from
        // the menu.
        if (!simpleMode) {
            toolbar.inflateMenu(R.menu.cgallery_menu_main_toolbar);
            Menu menu = this.toolbar.getMenu();
            MenuItem gift = menu.findItem(R.id.ml_menu_gift);
            if (GiftHelper.isGiftEnabled(getContext()) && gift != null) {
                MenuItem giftMenu = menu.findItem(R.id.ml_menu_gift);
                this.giftBadgeView = (GiftBadgeActionView) giftMenu.getActionView();
                giftBadgeView.setGiftColor(-14737633);
            } else {
                menu.removeItem(R.id.ml_menu_gift);
            }

            this.createAlbumItem = menu.findItem(R.id.cgallery_action_createAlbum);
            // The gallery page shows first, where create-album is hidden and the camera is shown;
            // onPageSelected changes these as pages change.
            this.createAlbumItem.setVisible(false);
            this.cameraItem = menu.findItem(R.id.cgallery_action_camera);
            this.cameraItem.setVisible(true);
            this.selectItem = menu.findItem(R.id.cgallery_action_select);
            // In camera-detail mode the camera action is hidden and the navigation icon becomes a
            // back arrow that hands off to the activity's back handling.
            if (cameraDetailMode) {
                this.toolbar.setNavigationIcon(R.drawable.common_btn_back);
                this.cameraItem.setVisible(false);
                this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().onBackPressed();
                    }
                });
            }
        } else {
            // Simple mode: album and timeline actions stand in for the bottom navigation, the
            // recycle bin is hidden and the navigation icon always goes back.
            this.toolbar.inflateMenu(R.menu.cgallery_menu_main_toolbar_simple);
            this.albumItem = toolbar.getMenu().findItem(R.id.cgallery_action_album);
            this.timelineItem = toolbar.getMenu().findItem(R.id.cgallery_action_timeline);
            this.toolbar.getMenu().findItem(R.id.cgallery_action_recycleBin).setVisible(false);
            toolbar.setNavigationIcon(R.drawable.common_btn_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                // Camera: on API 23 and up a missing CAMERA permission is requested under code 1
                // and onRequestPermissionsResult starts the capture later; below 23 the permission
                // comes with installation, so the intent is built directly. A null intent means no
                // camera app or no file, and nothing starts.
                if (itemId == R.id.cgallery_action_camera) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.CAMERA)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
                            return true;
                        } else {
                            intent = createCameraIntent();
                            if (intent == null)
                                return true;
                        }
                    } else {
                        intent = createCameraIntent();
                        if (intent == null)
                            return true;
                    }
                    startActivityForResult(intent, 4);
                } else if (itemId == R.id.cgallery_action_createAlbum) {
                    // Create album asks for a name; only a usable name opens the media picker
                    // under code 2, and the picked item is added in onActivityResult.
                    final AppCompatEditText input = new AppCompatEditText(getContext());
                    AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                    builder.setMessage(R.string.cgallery_create_album);
                    builder.setNegativeButton(R.string.cgallery_cancel, null);
                    builder.setCancelable(true);
                    builder.setPositiveButton(R.string.cgallery_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Editable editable = input.getText();
                            if (editable != null) {
                                albumName = editable.toString();
                            } else {
                                albumName = null;
                            }
                            // matches() must cover the whole string, so the pattern rejects names
                            // made only of whitespace: a name of three spaces gets the toast,
                            // while a leading space followed by letters is accepted.
                            if (!TextUtils.isEmpty(albumName) && !albumName.matches("^\\s{1,}")) {
                                Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                                intent.setAction("cgallery.intent.action.MEDIA-PICK");
                                startActivityForResult(intent, 2);
                            } else {
                                Toast.makeText(getContext(), R.string.cgallery_alert_input_null, Toast.LENGTH_LONG).show();
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.setView(input);
                    AlertDialog dialog = builder.create();
                    dialog.show();

                } else if (itemId == R.id.cgallery_action_favorites) {
                    // Favorites, private and recycle-bin screens are added over this fragment in
                    // the shared container with a back-stack entry, so back returns here; each
                    // gets the launch intent when one exists.
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    Fragment fragment = new FavoritesFragment();
                    if (launchIntent != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("intent-package-action", launchIntent);
                        fragment.setArguments(bundle);
                    }
                    transaction.add(R.id.cgallery_main_fragment_container, fragment);
                    transaction.addToBackStack("main2Favorites");
                    transaction.commit();
                } else if (itemId == R.id.cgallery_action_private) {
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    Fragment fragment = new PrivateFragment();
                    if (launchIntent != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("intent-package-action", launchIntent);
                        fragment.setArguments(bundle);
                    }
                    transaction.add(R.id.cgallery_main_fragment_container, fragment);
                    transaction.addToBackStack("main2Private");
                    transaction.commit();
                } else if (itemId == R.id.cgallery_action_recycleBin) {
                    FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                    Fragment fragment = new RecycleBinFragment();
                    if (launchIntent != null) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("intent-package-action", launchIntent);
                        fragment.setArguments(bundle);
                    }
                    transaction.add(R.id.cgallery_main_fragment_container, fragment);
                    transaction.addToBackStack("main2RecycleBin");
                    transaction.commit();
                } else if (itemId == R.id.cgallery_action_select) {
                    if (selectionController.isSelectionMode()) {
                        setSelectionMode(false);
                    } else {
                        setSelectionMode(true);
                    }
                } else if (itemId == R.id.cgallery_action_collage) {
                    // Collage opens the grid-editor picker carrying all the launch extras.
                    Intent intent = new Intent(getContext(), CGalleryGridEditorPickerActivity.class);
                    if (launchIntent != null && launchIntent.getExtras() != null) {
                        intent.putExtras(launchIntent.getExtras());
                    }
                    startActivity(intent);
                } else if (itemId == R.id.cgallery_action_album) {
                    // In simple mode these two actions switch pages without animation, and
                    // onPageSelected then flips which of them is visible.
                    viewPager.setCurrentItem(1, false);
                } else if (itemId == R.id.cgallery_action_timeline) {
                    viewPager.setCurrentItem(0, false);
                } else if (itemId == R.id.ml_menu_gift) {
                    startActivity(new Intent(getContext(), GiftActivity.class));
                }
                return true;
            }
        });

        viewPager = view.findViewById(R.id.cgallery_main_view_pager);
        // With only two pages, a limit of 4 keeps both pages alive at all times.
        viewPager.setOffscreenPageLimit(4);
        bottomNavigation = view.findViewById(R.id.cgallery_main_bottom_navigation);
        // Navigation items map to pages by their index in tabMenuIds; an unknown id returns false,
        // so that item is not shown as selected.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int itemId = item.getItemId();
                for (int i = 0; i < tabMenuIds.length; i++) {
                    if (itemId == tabMenuIds[i]) {
                        viewPager.setCurrentItem(i, true);
                        return true;
                    }
                }
                return false;
            }
        });
        bottomSelectedView = view.findViewById(R.id.cgallery_main_bottom_selected);
        bottomSelectedView.setCallback(new SelectedControllerBottomView.Callback() {
            // Shares the selected items that have a URI: one URI goes out with ACTION_SEND, two or
            // more with ACTION_SEND_MULTIPLE. The MIME type is taken from the first selected item,
            // so a mixed photo and video selection carries whichever type comes first. With no
            // URIs nothing is started.
            @Override
            public void onShare() {
                List<MediaItem> mediaList = selectionController.getSelectedItems();
                ArrayList<Uri> contentUris = new ArrayList<>();
                for (MediaItem item : mediaList) {
                    if (item.getUri() != null) {
                        contentUris.add(item.getUri());
                    }
                }
                if (contentUris.size() > 0) {
                    Intent intent;
                    if (contentUris.size() > 1) {
                        intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, contentUris);
                    } else {
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUris.get(0));
                    }
                    intent.setType(mediaList.get(0).getMimeType());
                    startActivity(Intent.createChooser(intent, getContext().getString(R.string.cgallery_share)));
                }
            }

            // Confirms, then deletes the selected items through MediaManager, clears the selection
            // and leaves selection mode.
            @Override
            public void onDelete() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(R.string.cgallery_if_deleteSelected);
                builder.setNegativeButton(R.string.cgallery_cancel, null);
                builder.setPositiveButton(R.string.cgallery_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteThrowRecycleBin is read when the button is pressed, so a checkbox
                        // change made in this dialog applies to this delete.
                        if (hasWritePermission()) {
                            MediaManager.getInstance().deleteSelected(deleteThrowRecycleBin);
                            selectionController.clearSelection();
                            setSelectionMode(false);
                        } else {
                            runWithPermission(new PermissionTask() {
                                @Override
                                public void run() {
                                    MediaManager.getInstance().deleteSelected(deleteThrowRecycleBin);
                                    selectionController.clearSelection();
                                    setSelectionMode(false);
                                }
                            });
                        }
                    }
                });
                View view = null;
                // Simple mode drops the message and uses a layout with a checkbox that updates
                // deleteThrowRecycleBin; the view is set on the dialog after create so it shows in
                // place of the message.
                if (simpleMode) {
                    builder.setMessage((CharSequence) null);
                    view = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null);
                    CheckBox checkBox = view.findViewById(R.id.delete_check);
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            deleteThrowRecycleBin = isChecked;
                        }
                    });
                }
                AlertDialog dialog = builder.create();
                if (view != null) dialog.setView(view);
                dialog.show();
            }

            // Opens the photo editor in batch mode on the selected items' URIs, saving to
            // editSavePath, then leaves selection mode whether or not an activity was there to
            // start it.
            @Override
            public void edit() {
                final List<MediaItem> mediaList = selectionController.getSelectedItems();
                if (mediaList == null) return;
                ArrayList<Uri> contentUris = new ArrayList<>();
                for (MediaItem item : mediaList) {
                    contentUris.add(item.getUri());
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    EditorBuilder editorBuilder = new EditorBuilder(activity);
                    editorBuilder.setUris(contentUris);
                    editorBuilder.setBatchEdit(true);
                    editorBuilder.setSavePath(editSavePath);
                    editorBuilder.build().start();
                }
                setSelectionMode(false);
            }
        });

        // The adapter uses the child fragment manager, so the pages are nested under this
        // fragment.
        FragmentManager manager = getChildFragmentManager();
        MainPagerAdapter adapter = new MainPagerAdapter(manager, pageFragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // The argument holds the pager's scroll state, not a page: in ViewPager's constants 1
            // is dragging and 2 is settling, so pull-to-refresh is off while a finger drags the
            // pager and back on once it settles; idle, 0, leaves it as it is.
            @Override
            public void onPageScrollStateChanged(int position) {
                if (position == 2) {
                    swipeRefreshLayout.setEnabled(true);
                } else if (position == 1) {
                    swipeRefreshLayout.setEnabled(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Keeps the bottom navigation, selection source, shared-element exit callback, title
            // and menu in step with the new page. A page that supplies a selection source must
            // also be a ReenterListener or the cast throws; any other page clears the source.
            @Override
            public void onPageSelected(int position) {
                bottomNavigation.setSelectedItemId(tabMenuIds[position]);
                if (pageFragments.get(position) instanceof SelectionController.SourceProvider) {
                    selectionController.setSource(((SelectionController.SourceProvider) pageFragments.get(position)).getSelectionSource());
                    getActivity().setExitSharedElementCallback(((ReenterListener) pageFragments.get(position)).getSharedElementCallback());
                } else {
                    selectionController.setSource((SelectionController.Source) null);
                }
                // Gallery page shows the camera unless in camera-detail mode and shows select; the
                // album page hides both and shows create-album. In simple mode only the album and
                // timeline switch flips.
                if (tabMenuIds[position] == R.id.cgallery_action_gallery) {
                    toolbarTitle.setText(R.string.cgallery_title_home_photo);
                    if (!simpleMode) {
                        createAlbumItem.setVisible(false);
                        if (cameraDetailMode) {
                            cameraItem.setVisible(false);
                        } else {
                            cameraItem.setVisible(true);
                        }
                        selectItem.setVisible(true);
                    } else {
                        albumItem.setVisible(true);
                        timelineItem.setVisible(false);
                    }
                } else if (tabMenuIds[position] == R.id.cgallery_action_album) {
                    toolbarTitle.setText(R.string.cgallery_title_home_album);
                    if (simpleMode) {
                        timelineItem.setVisible(true);
                        albumItem.setVisible(false);
                    } else {
                        createAlbumItem.setVisible(true);
                        cameraItem.setVisible(false);
                        selectItem.setVisible(false);
                    }
                }
            }
        });
        // The selection toolbar gets the add-to actions only in full mode.
        selectToolbar = view.findViewById(R.id.cgallery_main_select_bar);
        if (!simpleMode)
            selectToolbar.inflateMenu(R.menu.cgallery_menu_main_selected);
        selectToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();

                // Add to album opens the album picker under code 3; the selection stays until
                // onActivityResult adds the items.
                if (itemId == R.id.cgallery_action_add2album) {
                    Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                    intent.setAction("cgallery.intent.action.ALBUM-PICK");
                    startActivityForResult(intent, 3);
                } else if (itemId == R.id.cgallery_action_add2favorites) {
                    selectionController.addToFavorites();
                    setSelectionMode(false);
                } else if (itemId == R.id.cgallery_action_add2private) {
                    AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                    builder.setNegativeButton(R.string.cgallery_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setMessage(R.string.cgallery_if_moveSelected2Private);
                    builder.setPositiveButton(R.string.cgallery_move, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The password is read from preferences only while the cached value is
                            // still null.
                            if (privatePassword == null)
                                privatePassword = preferences.getString("key_prefs_private_password", null);
                            if (privatePassword != null) {
                                if (hasWritePermission()) {
                                    selectionController.moveToPrivate();
                                    setSelectionMode(false);
                                } else {
                                    runWithPermission(new PermissionTask() {
                                        @Override
                                        public void run() {
                                            selectionController.moveToPrivate();
                                            setSelectionMode(false);
                                        }
                                    });
                                }
                            } else {
                                FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
                                Fragment fragment = PrivateFragment.newInstance();
                                transaction.add(R.id.cgallery_main_fragment_container, fragment);
                                transaction.addToBackStack("main2Private");
                                transaction.commit();
                            }
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                return true;
            }
        });
        topSelectedView = view.findViewById(R.id.cgallery_main_top_selected);
        topSelectedView.setCallback(new SelectedControllerTopView.Callback() {
            @Override
            public void onSelectAll() {
                // Select all asks first, then passes this fragment to the controller as the
                // callback for selectAll.
                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(R.string.cgallery_if_selectAll);
                builder.setNegativeButton(R.string.cgallery_cancel, null);
                builder.setPositiveButton(R.string.cgallery_selectAll, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectionController.selectAll(GalleryMainFragment.this);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void cancel() {
                setSelectionMode(false);
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);

        // Pull-to-refresh reloads media through MediaManager with this fragment as the callback;
        // on API 23 and up it first requests read and write storage under code 5 if reading is not
        // granted, and the reload then happens in onRequestPermissionsResult. The spinner is
        // stopped later through stopRefreshing.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    } else {
                        MediaManager.getInstance().refresh(GalleryMainFragment.this);
                    }
                } else {
                    MediaManager.getInstance().refresh(GalleryMainFragment.this);
                }
            }
        });

        // Simple mode keeps the pager fixed, hides both bottom bars and constrains the refresh
        // layout's bottom to the selection bar's top, so the list ends above that bar when it
        // appears.
        if (simpleMode) {
            viewPager.setNoScroll(true);
            bottomNavigation.setVisibility(View.GONE);
            bottomSelectedView.setVisibility(View.GONE);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            params.bottomToTop = R.id.cgallery_main_bottom_selected;
            swipeRefreshLayout.setLayoutParams(params);
        } else {
            // Full mode shows a banner in its container using the application context; onDetach
            // empties the container.
            this.bannerAdContainer = view.findViewById(R.id.cgallery_main_bannerAd);
            Context context = getContext().getApplicationContext();
            AdsHelper.getInstance().showBanner(context, bannerAdContainer);

        }
    }


    /**
     * Opens the zoom preview for one item with its current picked state under code 6;
     * onActivityResult applies the state it returns.
     */
    @Override
    public void onItemPreview(MediaItem item, boolean selected) {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, CGalleryPickerZoomActivity.class);
            intent.putExtra("args-item", item);
            intent.putExtra("key-item-picked", selected);
            startActivityForResult(intent, 6);
        }
    }

    /**
     * Opens a media item in the detail screen or an album in AlbumChildrenFragment, chosen by the
     * first element of items, which must exist. The editor intents, media type and bar-light flags
     * are copied from the launch extras, with missing booleans copied as false.
     */
    @Override
    public void onItemClick(View view, BaseItem... items) {
        long time = System.currentTimeMillis();
        // Ignore clicks that come within a second of the previous one
        if (time - lastClickTime < 1000) return;
        // Only accepted clicks move the mark: with clicks at 5000, 5600 and 6100 ms, the second is
        // dropped (600 < 1000) and the third is accepted (1100 measured from 5000).
        lastClickTime = time;
        if (items[0] instanceof MediaItem) {
            Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);
            intent.setAction("cgallery.intent.action.Default");
            Bundle data = new Bundle();
            if (items[0] instanceof MediaItem) {
                data.putParcelable("args-item", (MediaItem) items[0]);
            }
            if (launchIntent != null) {
                Bundle bundle = launchIntent.getExtras();
                if (bundle != null) {
                    if (bundle.getParcelable("intent-image-editor") != null) {
                        data.putParcelable("intent-image-editor", bundle.getParcelable("intent-image-editor"));
                    }
                    if (bundle.getParcelable("intent-video-editor") != null) {
                        data.putParcelable("intent-video-editor", bundle.getParcelable("intent-video-editor"));
                    }
                    if (bundle.get("key-media-type") != null) {
                        data.putInt("key-media-type", bundle.getInt("key-media-type"));
                    }

                    data.putBoolean("key-status-light", bundle.getBoolean("key-status-light"));
                    data.putBoolean("key-navigation-light", bundle.getBoolean("key-navigation-light"));
                }
                // Unless the launch action is Simple, the shared launchIntent's own action is
                // rewritten to Default, so every later screen given this intent sees Default as
                // well, Camera2Detail launches included.
                if (!"cgallery.intent.action.Simple".equals(launchIntent.getAction())) {
                    launchIntent.setAction("cgallery.intent.action.Default");
                }
                data.putParcelable("intent-package-action", launchIntent);
            }
            intent.putExtra("args", data);

            // The clicked view is the shared element, matched through the item id as a string as
            // its transition name.
            startActivityForResult(intent,
                    1,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                            Pair.create(view, String.valueOf(((MediaItem) items[0]).getId())))
                            .toBundle());
        } else if (items[0] instanceof AlbumItem) {
            // An album opens AlbumChildrenFragment over this fragment with action 0 and the album,
            // plus the same launch extras; here the action rewrite and the launch intent are
            // attached only when the launch intent has extras.
            FragmentTransaction transaction = getParentFragmentManager().beginTransaction();
            Fragment fragment = new AlbumChildrenFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("args-album-children-action", 0);
            bundle.putParcelable("args-album", (AlbumItem) items[0]);
            if (launchIntent != null) {
                Bundle bundle1 = launchIntent.getExtras();
                if (bundle1 != null) {
                    if (bundle1.getParcelable("intent-image-editor") != null) {
                        bundle.putParcelable("intent-image-editor", bundle1.getParcelable("intent-image-editor"));
                    }
                    if (bundle1.getParcelable("intent-video-editor") != null) {
                        bundle.putParcelable("intent-video-editor", bundle1.getParcelable("intent-video-editor"));
                    }
                    if (bundle1.get("key-media-type") != null) {
                        bundle.putInt("key-media-type", bundle1.getInt("key-media-type"));
                    }

                    bundle.putBoolean("key-status-light", bundle1.getBoolean("key-status-light"));
                    bundle.putBoolean("key-navigation-light", bundle1.getBoolean("key-navigation-light"));
                    if (!"cgallery.intent.action.Simple".equals(launchIntent.getAction())) {
                        launchIntent.setAction("cgallery.intent.action.Default");
                    }
                    bundle.putParcelable("intent-package-action", launchIntent);
                }
            }

            fragment.setArguments(bundle);
            transaction.add(R.id.cgallery_main_fragment_container, fragment);
            transaction.addToBackStack("main2AlbumChildren");
            transaction.commit();
        }
    }


    /**
     * Wires the selection source and the exit shared-element callback for the timeline page as it
     * attaches; onPageSelected covers the pages reached by switching.
     */
    @Override
    public void onChildFragmentAttached(Fragment fragment) {
        if (fragment instanceof TimelineFragment) {
            selectionController.setSource(((SelectionController.SourceProvider) fragment).getSelectionSource());
            getActivity().setExitSharedElementCallback(((ReenterListener) fragment).getSharedElementCallback());
        }
    }

    @Override
    public void onHostActivityAttached(FragmentActivity activity) {

    }

    /**
     * A long press only enters selection mode; it does not select the pressed item here.
     */
    @Override
    public void onItemLongClick(MediaItem item, int position) {
        if (!selectionController.isSelectionMode())
            setSelectionMode(true);
    }

    /**
     * Stores the loaded gift list and, when gifts are enabled and the badge exists (full mode with
     * the gift item kept), refreshes the badge.
     */
    @Override
    public void onGiftsLoaded(ArrayList<GiftEntity> arrayList) {
        GiftHelper.setGiftList(arrayList);
        if (GiftHelper.isGiftEnabled(getContext())) {
            if (giftBadgeView != null)
                giftBadgeView.refreshBadge();
        }
    }

    /**
     * Reads the launch intent to set the mode flags and the edit save path, then builds the two
     * pages that onViewCreated later gives to the adapter. Simple and Camera2Detail come from the
     * same action, so at most one of the two flags is set here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshHandler = new RefreshHandler(this);
        editSavePath = StorageHelper.getDefaultSavePath();
        if (getArguments() != null) {
            launchIntent = getArguments().getParcelable("intent-package-action");
            if (launchIntent != null) {
                if ("cgallery.intent.action.Simple".equals(launchIntent.getAction())) {
                    simpleMode = true;
                } else if ("cgallery.intent.action.Camera2Detail".equals(launchIntent.getAction())) {
                    cameraDetailMode = true;
                }
                Bundle bundle = launchIntent.getExtras();
                if (bundle != null) {
                    // The save path extra falls back to the default save path when it is absent.
                    editSavePath = bundle.getString("key-photo-edit-save-path", StorageHelper.getDefaultSavePath());
                }
            }
        }
        pageFragments = new ArrayList<>();
        TimelineFragment day = new TimelineFragment();
        AlbumFragment album;
        // The album page's media type comes from the launch intent's key-media-type, else from the
        // arguments' own key-media-type, else a plain AlbumFragment is used when there are no
        // arguments; both lookups default to 0.
        if (launchIntent != null) {
            int type = launchIntent.getIntExtra("key-media-type", 0);
            album = AlbumFragment.newInstance(type);
        } else if (getArguments() == null) {
            album = new AlbumFragment();
        } else {
            int type = getArguments().getInt("key-media-type", 0);
            album = AlbumFragment.newInstance(type);
        }
        pageFragments.add(day);
        pageFragments.add(album);
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Registered here and unregistered in onDestroy; the listener finishes a move to private
        // that was waiting for a password.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only cameraDetailMode is saved; simpleMode is derived again from the arguments in
        // onCreate.
        outState.putBoolean("is-camera-detail-mode", cameraDetailMode);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Back first leaves selection mode and consumes the press; outside selection it returns false
     * so the host handles it.
     */
    @Override
    public boolean handleBackPressed() {
        if (selectionController.isSelectionMode()) {
            setSelectionMode(false);
            return true;
        }
        return false;
    }

    /**
     * Shows the selected count as both selected and total, so 3 selected shows as 3 of 3, and
     * refreshes the bottom bar's items.
     */
    @Override
    public void refreshSelection() {
        int selectedCount = selectionController.getSelectedItems().size();
        topSelectedView.setSelectedCount(selectedCount, selectedCount);
        bottomSelectedView.setSelectedItems(selectionController.getSelectedItems());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (preferences != null)
            preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Delivers the stop-refreshing message on the looper of the thread that created it, which is
     * the thread onCreate ran on. The fragment is held weakly so a queued message does not keep it
     * alive, and a message arriving after it is gone is dropped.
     */
    private static class RefreshHandler extends Handler {

        private final WeakReference<GalleryMainFragment> fragmentRef;

        public RefreshHandler(GalleryMainFragment fragment) {
            super(Looper.myLooper());
            fragmentRef = new WeakReference<>(fragment);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GalleryMainFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // what 1 is the only message handled, and stopRefreshing is what sends it.
                if (msg.what == 1) {
                    fragment.swipeRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    /**
     * Posts message 1 instead of touching the view, so the spinner is stopped on the handler's
     * looper whichever thread calls this.
     */
    @Override
    public void stopRefreshing() {
        Message message = refreshHandler.obtainMessage(1);
        message.sendToTarget();
    }

    /**
     * This fragment gives no shared-element callback of its own; the activity's exit callback is
     * taken from the current page instead.
     */
    @Override
    public SharedElementCallback getSharedElementCallback() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Finishes a move to private that was waiting for a password: if the password preference
     * changes while selection mode is on, the selection moves and selection mode ends. The new
     * password value is not read here.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (selectionController.isSelectionMode() && "key_prefs_private_password".equals(key)) {
            if (hasWritePermission()) {
                selectionController.moveToPrivate();
                setSelectionMode(false);
            } else {
                runWithPermission(new PermissionTask() {
                    @Override
                    public void run() {
                        selectionController.moveToPrivate();
                        setSelectionMode(false);
                    }
                });
            }
        }
    }

    /**
     * Unregisters from the activity and clears viewCreated so the next onCreateView inflates a new
     * root that onViewCreated wires again; the banner container is emptied too.
     */
    @Override
    public void onDetach() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).unregister(this);
        }
        super.onDetach();
        viewCreated = false;
        if (bannerAdContainer != null)
            bannerAdContainer.removeAllViews();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refreshes the gift badge each time the screen resumes, when the badge exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (giftBadgeView != null)
            giftBadgeView.refreshBadge();
    }

}
