/*
 * Lets the user gather several media items into a horizontal strip of thumbnails, then either
 * hands their URIs back to the caller or opens the photo editor in grid mode with them. A
 * GridPickerFragment fills the main container. Tapping an album swaps in a
 * GridAlbumChildrenFragment on the back stack. Tapping a media item flies its thumbnail to the
 * count label before it is appended to the SelectedMediaAdapter, which holds the current
 * selection. Additions from the zoom screen, removals and clears are passed on to pickerFragment.
 * The zoom screen is opened with request code 1, and its answer is applied in onActivityResult
 * under the same limit and repeat rules as a tap.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.OnMediaClickListener;
import com.fenvaro.lib.cgallery.adapter.SelectedMediaAdapter;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.fragments.GridAlbumChildrenFragment;
import com.fenvaro.lib.cgallery.fragments.GridPickerFragment;
import com.fenvaro.lib.cgallery.fragments.PickedItemsHolder;
import com.fenvaro.lib.cgallery.fragments.PickerListener;
import com.fenvaro.lib.cgallery.utils.StatusBarUtils;
import com.fenvaro.lib.cgallery.widget.FlyAnimator;
import com.fenvaro.lib.grid.simple.StorageHelper;
import com.fenvaro.lib.photos.editor.builder.EditorBuilder;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker UI that enables users to choose multiple media.
 * Click the "next" button on this page will transfer images to Editor.
 */
public class CGalleryGridEditorPickerActivity extends AppCompatActivity implements View.OnClickListener, OnMediaClickListener,
        SelectedMediaAdapter.OnSelectionChangeListener, PickerListener {
    private FragmentManager fragmentManager;
    private TextView naviIcon, nextButton;
    private ImageView deleteButton;
    /**
     * Shows the running count, or the max message once the limit is reached; it is also the target
     * that picked thumbnails fly to.
     */
    private ShimmerTextView selectedCountText;
    private FlyAnimator flyAnimator;
    private RecyclerView recyclerView;
    private SelectedMediaAdapter adapter;
    private int mediaType;
    /**
     * Null until an album is opened; from then on it refers to the most recently created album
     * children fragment, which is told about picks, removals and clears.
     */
    private PickedItemsHolder pickerFragment;
    /**
     * Both start true, but onCreate overwrites them with getBoolean(key), which yields false when
     * the intent has extras but lacks the key.
     */
    private boolean statusLight = true,navigationLight = true;
    /**
     * Separates the first onResume, which directly follows the permission check in onCreate, from
     * later ones.
     */
    private boolean resumedOnce;

    /**
     * Upper bound on the selection; onCreate replaces it with the "key-max-picked" extra, falling
     * back to 9.
     */
    private int maxPicked = 9;
    /**
     * When false, an item whose id already appears in the selection cannot be added a second time.
     */
    private boolean allowRepeat = true;
    /**
     * Folder handed to the editor; it stays the default storage path unless the intent supplies
     * one.
     */
    private String savePath;

    /**
     * Collects each required permission that is not yet granted; if any remain, PermissionActivity
     * is started on top with no result awaited, and this screen keeps running beneath it.
     */
    private void checkPermissions() {
        String[] perms = getRequiredPermissions();
        List<String> permissionsList = new ArrayList<>();
        for (String perm : perms) {
            int permission = ContextCompat.checkSelfPermission(this, perm);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(perm);
            }
        }
        if (permissionsList.size() > 0) {
            Intent intent = new Intent(this, PermissionActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Below M, StatusBarUtils picks light or dark status icons; from M the light-icon flags are
     * set directly, and from O the navigation flag too. The layout flags let content draw under
     * the bars. From Lollipop the bar colours come from resources; on KitKat the status bar
     * becomes translucent only when statusLight is set.
     */
    private void applyWindowFlags() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decorView = getWindow().getDecorView();
        // Starts from the current visibility so flags already set are kept and only new ones are
        // OR'd in.
        int flag = decorView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (statusLight){
                    flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && navigationLight){
                    flag |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }else {
                if (statusLight){
                    StatusBarUtils.setLightStatusBar(this);
                }else {
                    StatusBarUtils.setDarkStatusBar(this);
                }
            }
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flag = flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flag);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusLight){
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * Protected so a subclass can change the list that checkPermissions tests.
     */
    protected String[] getRequiredPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * An album opens its children in place; a media item is checked against the repeat rule and
     * then animated into the strip.
     */
    @Override
    public void onItemClick(View v, final BaseItem... values) {
        if (values != null && values.length > 0) {
            if (values[0] instanceof AlbumItem) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The new fragment receives the current selected count and items from the adapter.
                GridAlbumChildrenFragment childrenFragment = GridAlbumChildrenFragment.newInstance((AlbumItem) values[0], mediaType,
                        adapter.getSelectedCount(), adapter.getSelectedItems());
                childrenFragment.setAllowRepeat(allowRepeat);
                pickerFragment = childrenFragment;
                transaction.replace(R.id.cgallery_grid_picker_fragment, childrenFragment);
                // The back stack entry is what popBackStack in onDestroyActionMode removes to
                // return to the main grid.
                transaction.addToBackStack("gridPicker2AlbumChildren");
                transaction.commit();
                final String title=((AlbumItem) values[0]).getAlbumName();
                // The action mode bar shows the album name as its title, and closing it pops the
                // album fragment.
                startSupportActionMode(new ActionMode.Callback(){

                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        mode.setTitle(title);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        // Returns false: the menu is not changed, and no action items are handled.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        return false;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        getSupportFragmentManager().popBackStack();
                    }
                });
            } else if (values[0] instanceof MediaItem) {
                List<MediaItem> list=adapter.getSelectedItems();
                MediaItem item = (MediaItem) values[0];
                // With repeats disallowed, an item whose id matches a selected one is rejected
                // with a toast before any animation starts.
                if (!allowRepeat&&list!=null&&list.size()>0){
                    for (MediaItem hBean:list){
                        if(item.getId()==hBean.getId()){
                            Toast.makeText(this,R.string.cgallery_toast_picker_repeat,Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // The tapped view is cast to ImageView and flown to the count label; the item
                // rides along as the payload and is only added when the animation ends.
                flyAnimator.startAnimation((ImageView) v, selectedCountText,
                        new FlyAnimator.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Object o) {
                                if (o instanceof MediaItem) {
                                    List<MediaItem> selected=adapter.getSelectedItems();
                                    // The repeat check runs again because a second tap on the same
                                    // item can pass the first check while the first animation is
                                    // still running and add it before this one ends.
                                    if (!allowRepeat&&selected!=null&&selected.size()>0){
                                        for (MediaItem hBean:selected){
                                            if(((MediaItem) o).getId()==hBean.getId()){
                                                return;
                                            }
                                        }
                                    }
                                    int count = adapter.getSelectedCount();
                                    // Once the strip is full the item is dropped silently; with
                                    // maxPicked 9 and 9 selected nothing changes.
                                    if (count<maxPicked){
                                        adapter.addItem((MediaItem) o);
                                        count++;
                                        // With maxPicked 9, the ninth addition shows the max
                                        // message and earlier ones show the new count.
                                        if (count == maxPicked) {
                                            selectedCountText.setText(getString(R.string.cgallery_max, maxPicked));
                                        } else {
                                            selectedCountText.setText(getString(R.string.cgallery_selected, count));
                                        }
                                        // Next needs at least two items, while the check below
                                        // re-enables delete for a single item. With count 1, next
                                        // ends disabled and delete enabled.
                                        if (count >= 2) {
                                            nextButton.setEnabled(true);
                                            deleteButton.setEnabled(true);
                                        } else {
                                            nextButton.setEnabled(false);
                                            deleteButton.setEnabled(false);
                                        }
                                        if (count > 0) {
                                            deleteButton.setEnabled(true);
                                        } else {
                                            deleteButton.setEnabled(false);
                                        }
                                        if (recyclerView != null) {
                                            // Scrolls the strip to the item just appended at the
                                            // end.
                                            recyclerView.scrollToPosition(adapter.getSelectedCount() - 1);
                                        }
                                    }
                                }
                            }
                        }, values[0]);
            }
        }
    }

    /**
     * Called by the adapter when an item leaves the strip. It shows the plain count, never the max
     * message, and it only disables buttons: next at one item or fewer, delete at zero.
     * pickerFragment is then told to unmark the item.
     */
    @Override
    public void onSelectionChanged(MediaItem item) {
        int count = adapter.getSelectedCount();
        selectedCountText.setText(getString(R.string.cgallery_selected, count));
        if (count <= 1) {
            nextButton.setEnabled(false);
        }
        if (count < 1) {
            deleteButton.setEnabled(false);
        }
        if(pickerFragment!=null){
            pickerFragment.removePicked(item);
        }
    }

    @Override
    public void onItemPosition(MediaItem item, int position) {

    }

    /**
     * The picked flag sent to the zoom screen comes from matching ids in the adapter, not from the
     * isPicked argument.
     */
    @Override
    public void onItemZoom(MediaItem item, boolean isPicked) {
        Intent intent = new Intent(this, CGalleryPickerZoomActivity.class);
        intent.putExtra("args-item", item);
        List<MediaItem> list = adapter.getSelectedItems();
        boolean checked = false;
        for (int i = 0; i < list.size(); i++) {
            MediaItem scItem = list.get(i);
            if (item.getId() == scItem.getId()) {
                checked = true;
                break;
            }
        }
        intent.putExtra("key-item-picked", checked);

        // With maxPicked 9 and 9 selected, an unpicked item opens with can_check false, so it
        // cannot be added. A picked one opens with true, so it can still be unchecked.
        if (adapter.getSelectedCount() >= maxPicked && !checked) {
            intent.putExtra("key-item_can_check", false);
        } else {
            intent.putExtra("key-item_can_check", true);
        }

        startActivityForResult(intent, 1);
    }

    /**
     * A checked answer adds the item when there is room, subject to the repeat rule, and updates
     * the label and buttons as the fly path does. An unchecked answer removes it. A checked answer
     * while full does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 1) {
                MediaItem zoomItem = data.getParcelableExtra("args-item");
                boolean isChecked = data.getBooleanExtra("key-item-picked", false);
                // The count is read before the add, so size below equals the new count; 8 of 9
                // becomes 9 and shows the max message.
                int oldSize = adapter.getSelectedCount();
                if (isChecked && oldSize < maxPicked) {
                    List<MediaItem> list=adapter.getSelectedItems();
                    if (!allowRepeat&&list!=null&&list.size()>0){
                        for (MediaItem hBean:list){
                            if(zoomItem.getId()==hBean.getId()){
                                return;
                            }
                        }
                    }
                    adapter.addItem(zoomItem);
                    if(pickerFragment!=null){
                        pickerFragment.addPicked(zoomItem);
                    }
                    int size = oldSize + 1;
                    if (size == maxPicked) {
                        selectedCountText.setText(getString(R.string.cgallery_max, maxPicked));
                    } else {
                        selectedCountText.setText(getString(R.string.cgallery_selected, size));
                    }
                    if (size >= 2) {
                        nextButton.setEnabled(true);
                        deleteButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                        deleteButton.setEnabled(false);
                    }
                    if (size > 0) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                } else if (!isChecked) {
                    adapter.removeItem(zoomItem);
                    if(pickerFragment!=null){
                        pickerFragment.removePicked(zoomItem);
                    }
                }
            }
        }
    }

    /**
     * The navigation icon and next both finish the activity; only next first collects the selected
     * URIs in strip order.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.cgallery_grid_picker_toolbar_navi_icon
                || id == R.id.cgallery_multi_next){
            // The navigation icon only closes the picker
            if (id == R.id.cgallery_multi_next) {
                ArrayList<MediaItem> list=adapter.getSelectedItems();
                ArrayList<Uri> array=new ArrayList<>();
                for (MediaItem hBean:list){
                    array.add(hBean.getUri());
                }
                Intent intent = getIntent();
                // For the MULTI-PICK action the URIs go back under "result_multi_pick". Otherwise
                // the editor starts in grid mode with them and the save path, and no result is
                // set.
                if ("cgallery.intent.action.MULTI-PICK".equals(intent.getAction())) {
                    Intent resultIntent = new Intent();
                    resultIntent.putParcelableArrayListExtra("result_multi_pick", array);
                    setResult(RESULT_OK, resultIntent);
                } else {
                    EditorBuilder builder = new EditorBuilder(this);
                    builder.setUris(array);
                    builder.setGridMode(true);
                    builder.setSavePath(this.savePath);
                    builder.build().start();
                }
            }
            finish();
        } else {
            // Delete empties the strip, resets the label to zero, disables both buttons and clears
            // the fragment's marks.
            if (id == R.id.cgallery_grid_delete_btn) {
                adapter.clearItems();
                selectedCountText.setText(getString(R.string.cgallery_selected, 0));
                nextButton.setEnabled(false);
                deleteButton.setEnabled(false);
                if (pickerFragment != null) {
                    pickerFragment.clear();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default path is set first so it holds even when the intent has no extras.
        this.savePath = StorageHelper.getDefaultSavePath();
        checkPermissions();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // These extras must be read before applyWindowFlags, which depends on statusLight
                // and navigationLight, and that runs before setContentView.
                statusLight = bundle.getBoolean("key-status-light");
                navigationLight = bundle.getBoolean("key-navigation-light");
                allowRepeat = bundle.getBoolean("key-multi-picker-repeat");
                // Falls back to the default path when the key is absent.
                this.savePath = bundle.getString("key-photo-edit-save-path", StorageHelper.getDefaultSavePath());
            }
            mediaType = intent.getIntExtra("key-media-type", 0);
        }
        applyWindowFlags();
        setContentView(R.layout.cgallery_activity_grid_picker);
        naviIcon = findViewById(R.id.cgallery_grid_picker_toolbar_navi_icon);
        selectedCountText = findViewById(R.id.cgallery_grid_max_picker_shim);
        nextButton = findViewById(R.id.cgallery_multi_next);
        deleteButton = findViewById(R.id.cgallery_grid_delete_btn);
        // Delete stays disabled until the first item is added.
        deleteButton.setEnabled(false);
        naviIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.cgallery_grid_picker_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SelectedMediaAdapter(this);
        adapter.setOnSelectionChangeListener(this);
        recyclerView.setAdapter(adapter);

        maxPicked = getIntent().getIntExtra("key-max-picked", 9);
        selectedCountText.setText(getString(R.string.cgallery_selected, 0));

        // The animator is given the window's decor view as its container.
        flyAnimator = new FlyAnimator((ViewGroup) getWindow().getDecorView());

        // Only a fresh start adds the grid fragment; after recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            GridPickerFragment fragment = GridPickerFragment.newInstance(mediaType);
            transaction.add(R.id.cgallery_grid_picker_fragment, fragment);
            transaction.commit();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Later resumes, such as returning from PermissionActivity, check the permissions again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already checked before the first resume.
        if (resumedOnce) {
            checkPermissions();
        }
        resumedOnce = true;
    }
}
