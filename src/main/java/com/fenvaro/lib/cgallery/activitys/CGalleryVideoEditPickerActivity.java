/*
 * Lets the user pick images and videos from a grid fragment into a horizontal, drag-reorderable
 * strip, then returns the chosen items to the caller. onCreate styles the window, builds the strip
 * around SelectedMediaAdapter and attaches the grid fragment, which reports picks through
 * onItemPicked. A pick flies the thumbnail to the counter, and only when that animation ends is
 * the item added to the adapter and marked in the fragment; the removal listeners take items out
 * of both. imageCount and videoCount mirror the strip for the counter text, so every add, removal
 * and clear updates them alongside the adapter.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.adapter.OnItemPickListener;
import com.fenvaro.lib.cgallery.adapter.OnItemSelectListener;
import com.fenvaro.lib.cgallery.adapter.SelectedMediaAdapter;
import com.fenvaro.lib.cgallery.datas.bean.GalleryItem;
import com.fenvaro.lib.cgallery.datas.bean.ImageItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.fragments.MediaSelector;
import com.fenvaro.lib.cgallery.fragments.VideoEditGridFragment;
import com.fenvaro.lib.cgallery.utils.StatusBarUtils;
import com.fenvaro.lib.cgallery.widget.FlyAnimator;
import com.romainpiel.shimmer.ShimmerTextView;

import media.gallery.lib.core.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CGalleryVideoEditPickerActivity extends AppCompatActivity implements OnItemPickListener, View.OnClickListener, SelectedMediaAdapter.OnSelectionChangeListener, OnItemSelectListener {

    private FlyAnimator transitionHelper;
    private SelectedMediaAdapter adapter;
    /**
     * Upper bound on selected items; onCreate replaces it with the "key-max-picked" extra, or 9
     * when that extra is absent, and it is checked both before and after the fly animation.
     */
    private int maxPicked = 9;
    /**
     * These defaults hold only when the launching intent has no extras bundle at all; with a
     * bundle present, a missing key reads as false.
     */
    private boolean statusBarLight = true;
    private boolean navigationBarLight = true;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView nextButton;
    private ImageView deleteButton;
    /**
     * The grid fragment seen through MediaSelector; select, deselect and clear are called on it to
     * keep the grid's marks in step with the strip.
     */
    private MediaSelector pickerFragment;
    private ShimmerTextView maxPickerText;
    private FragmentManager fragmentManager;
    private TextView dragTipsView;
    private String moveTips;
    private TextView videoTipsView;
    /**
     * Per-type counts of selected items for the counter text; an item that is neither an ImageItem
     * nor a VideoItem still joins the strip but is counted in neither.
     */
    private int imageCount = 0;
    private int videoCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any layout work: if a storage permission is missing it starts
        // PermissionActivity on top, and this screen still builds itself. That intent carries no
        // action, so after the grant PermissionActivity opens nothing else and just finishes,
        // leaving this screen in front.
        checkPermissions();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle mBundle = intent.getExtras();
            if (mBundle != null) {
                statusBarLight = mBundle.getBoolean("key-status-light");
                navigationBarLight = mBundle.getBoolean("key-navigation-light");
            }
        }
        // Called after the extras are read because it branches on statusBarLight and
        // navigationBarLight.
        applyWindowFlags();
        setContentView(R.layout.cgallery_activity_video_edit_picker);
        maxPickerText = findViewById(R.id.cgallery_grid_max_picker_shim);
        nextButton = findViewById(R.id.cgallery_multi_next);
        deleteButton = findViewById(R.id.cgallery_grid_delete_btn);
        dragTipsView = findViewById(R.id.cgllery_picker_drag_tips);
        videoTipsView = findViewById(R.id.cgallery_video_picker_tips);
        toolbar = findViewById(R.id.cgallery_grid_picker_toolbar);
        toolbar.setTitle(R.string.cgallery_title_activity);
        // Delete starts disabled with an empty strip; the first item added in onAnimationEnd
        // enables it.
        deleteButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.cgallery_grid_picker_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectedMediaAdapter(this);
        adapter.setEditable(true);
        // The adapter reports removals made in the strip to onSelectionChanged; onDestroy
        // unregisters this listener.
        adapter.setOnSelectionChangeListener(this);
        recyclerView.setAdapter(adapter);
        maxPicked = getIntent().getIntExtra("key-max-picked", 9);
        // Placeholder showing 0 until the first item lands, after which updateSelectedText
        // switches to the video and image format.
        maxPickerText.setText(getString(R.string.cgallery_selected, 0));
        transitionHelper = new FlyAnimator(
                (ViewGroup) getWindow().getDecorView());
        fragmentManager = this.getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            VideoEditGridFragment gridFragment = new VideoEditGridFragment();
            pickerFragment = gridFragment;
            fragmentTransaction.add(R.id.cgallery_grid_picker_fragment, gridFragment);
            fragmentTransaction.commit();
        } else {
            // After recreation the fragment manager restored the grid: keep talking to it.
            pickerFragment = (MediaSelector) fragmentManager.findFragmentById(R.id.cgallery_grid_picker_fragment);
        }
        // The helper is created at field initialisation, before onCreate, but attached only here,
        // after the adapter is set; its onMove works on the adapter field.
        itemTouchHelper.attachToRecyclerView(recyclerView);
        moveTips = getResources().getString(R.string.cgallery_video_edit_picker_move_tips);
    }

    /**
     * Only detects missing permissions and leaves the request to PermissionActivity; for example,
     * READ granted with WRITE missing is enough to start it.
     */
    private void checkPermissions() {
        String[] permissions = getPermissions();
        List<String> blockPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                blockPermissions.add(permission);
            }
        }
        if (blockPermissions.size() > 0) {
            startActivity(new Intent(this, PermissionActivity.class));
        }
    }

    private void applyWindowFlags() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        View decor = getWindow().getDecorView();
        int uiFlags = decor.getSystemUiVisibility();
        // From Jelly Bean the layout extends under the status and navigation bars through the
        // stable, hide-navigation and fullscreen layout flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // Light status bar icons are not available before M
                if (statusBarLight) {
                    StatusBarUtils.setLightStatusBar(this);
                } else {
                    StatusBarUtils.setDarkStatusBar(this);
                }
            } else {
                // From M the light-icon flag is set directly; the navigation-bar counterpart
                // exists only from O, hence the extra check.
                if (statusBarLight) {
                    uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        && navigationBarLight) {
                    uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            uiFlags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decor.setSystemUiVisibility(uiFlags);
        // From Lollipop the window draws both bars in the primary colour; on KitKat only a
        // translucent status bar is requested, and only when statusBarLight is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this,
                    R.color.cgallery_colorPrimary));
            window.setStatusBarColor(ContextCompat.getColor(this,
                    R.color.cgallery_colorPrimary));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusBarLight) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the adapter as the screen is torn down.
        adapter.setOnSelectionChangeListener(null);
    }

    @Override
    public void onItemPicked(View view, GalleryItem... cgalleryItemData) {
        // Guard before any animation starts: with maxPicked 9 and 9 items already selected, the
        // pick is ignored.
        if (adapter.getSelectedCount() >= maxPicked) {
            return;
        }
        if (cgalleryItemData != null && cgalleryItemData.length > 0) {
            // Only the first varargs item is used, and only when it is a MediaItem; the picked
            // view is cast to ImageView for the flight.
            if (cgalleryItemData[0] instanceof MediaItem) {
                // The item is added once the picked view has been animated to the counter
                transitionHelper.startAnimation((ImageView) view, maxPickerText,
                        new FlyAnimator.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Object obj) {
                                // The limit is checked again because picks made while earlier
                                // flights are still running all passed the first guard. With 8
                                // selected, two quick picks both start; the first landing makes 9,
                                // and the second is dropped here.
                                if (obj instanceof MediaItem && CGalleryVideoEditPickerActivity.this.adapter.getSelectedCount() < maxPicked) {
                                    MediaItem cgalleryItemData = (MediaItem) obj;
                                    if (cgalleryItemData instanceof ImageItem) {
                                        imageCount++;
                                    } else if (cgalleryItemData instanceof VideoItem) {
                                        videoCount++;
                                    }
                                    // Both the adapter and the fragment are updated so the strip
                                    // and the grid's mark agree.
                                    adapter.addItem(cgalleryItemData);
                                    pickerFragment.select(cgalleryItemData);
                                    maxPickerText.setVisibility(View.VISIBLE);
                                    updateSelectedText();
                                    nextButton.setEnabled(true);
                                    deleteButton.setVisibility(View.VISIBLE);
                                    deleteButton.setEnabled(true);
                                    dragTipsView.setVisibility(View.VISIBLE);
                                    dragTipsView.setText(moveTips);
                                    videoTipsView.setVisibility(View.GONE);
                                    if (recyclerView != null) {
                                        // Scrolls to the newly appended last position, for example
                                        // index 3 after the fourth item.
                                        recyclerView.scrollToPosition(adapter.getSelectedCount() - 1);
                                    }
                                }
                            }
                        }, cgalleryItemData[0]);
            }
        }
    }

    @Override
    public void onSelectionChanged(MediaItem cgalleryItemData) {
        ArrayList<MediaItem> mediaItems = adapter.getItems();
        mediaItems.remove(cgalleryItemData);
        if (cgalleryItemData instanceof ImageItem) {
            imageCount--;
        } else if (cgalleryItemData instanceof VideoItem) {
            videoCount--;
        }
        if (mediaItems.size() == 0) {
            nextButton.setEnabled(false);
            deleteButton.setEnabled(false);
            nextButton.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
            maxPickerText.setVisibility(View.GONE);
            dragTipsView.setText(null);
            videoTipsView.setVisibility(View.VISIBLE);
        }
        adapter.refresh();
        updateSelectedText();
        pickerFragment.deselect(cgalleryItemData);
    }

    @Override
    public void onItemDeselected(MediaItem cgalleryItemData) {
        ArrayList<MediaItem> mediaItems = adapter.getItems();
        mediaItems.remove(cgalleryItemData);
        adapter.refresh();
        // Size taken after the removal, so 0 means the last item has just gone.
        int count = mediaItems.size();
        if (cgalleryItemData instanceof ImageItem) {
            imageCount--;
        } else if (cgalleryItemData instanceof VideoItem) {
            videoCount--;
        }
        updateSelectedText();
        if (count == 0) {
            nextButton.setEnabled(false);
            deleteButton.setEnabled(false);
            nextButton.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
            maxPickerText.setVisibility(View.GONE);
            dragTipsView.setText(null);
            videoTipsView.setVisibility(View.VISIBLE);
        }
        pickerFragment.deselect(cgalleryItemData);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cgallery_multi_next) {
            // Filled in one pass over the strip's current order, which drags may have changed, so
            // index i of each list describes the same item.
            ArrayList<MediaItem> mediaItems = adapter.getItems();
            ArrayList<String> paths = new ArrayList<>();
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> mimes = new ArrayList<>();
            for (MediaItem mediaItem : mediaItems) {
                paths.add(mediaItem.getPath());
                uris.add(mediaItem.getUri());
                mimes.add(mediaItem.getMimeType());
            }
            Intent result = new Intent();
            // Keys under which the caller reads the paths, URIs and MIME types back from the
            // result intent.
            result.putStringArrayListExtra("key-video-edit-picker-paths", paths);
            result.putParcelableArrayListExtra("key-video-edit-picker-uris", uris);
            result.putStringArrayListExtra("key-video-edit-picker-types", mimes);
            setResult(RESULT_OK, result);
            finish();
        } else if (id == R.id.cgallery_grid_delete_btn) {
            // Clears the grid's marks, both counters and the strip at once, then restores the
            // empty-state views; unlike the single removals, this also hides the drag hint.
            pickerFragment.clear();
            imageCount = 0;
            videoCount = 0;
            adapter.clearItems();
            nextButton.setEnabled(false);
            deleteButton.setEnabled(false);
            deleteButton.setVisibility(View.GONE);
            dragTipsView.setVisibility(View.GONE);
            maxPickerText.setVisibility(View.GONE);
            videoTipsView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The storage permissions checked in checkPermissions; being protected, a subclass can change
     * the list.
     */
    protected String[] getPermissions() {
        return new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Format arguments go video count first, then image count; for example, 2 videos and 1 image
     * pass (2, 1).
     */
    private void updateSelectedText() {
        maxPickerText.setText(getString(R.string.cgallery_video_edit_selected, videoCount, imageCount));
    }

    private ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        private int fromPosition;
        private int toPosition;
        private ArrayList<MediaItem> selectedItems;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag directions match the horizontal strip; swipe flags of 0 turn swiping off, so
            // onSwiped has nothing to handle.
            final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            if (recyclerView == null) {
                return false;
            }
            if (recyclerView.getAdapter() == null) {
                return false;
            }
            // Positions are read from the holders at call time; dragging item 2 onto item 1 swaps
            // indices 2 and 1 in the list and the adapter.
            fromPosition = source.getAdapterPosition();
            toPosition = target.getAdapterPosition();
            if (fromPosition != toPosition) {
                // Keep the picked list in the same order as the dragged items
                selectedItems = adapter.getItems();
                if (selectedItems != null && selectedItems.size() > 0) {
                    Collections.swap(selectedItems, fromPosition, toPosition);
                }
                adapter.moveItem(fromPosition, toPosition);
            }
            // Returning true tells ItemTouchHelper the move was taken, including when both
            // positions match and nothing changed.
            return true;
        }
    });

    @Override
    public void onItemPositionChanged(MediaItem item, int position) {

    }
}
