/*
 * Hosts a media grid fragment and returns the user's choice to the caller, as one item or as a
 * list. When maxPicked is above one the activity runs in multi-pick mode: a tapped thumbnail flies
 * into the counter and is appended to a horizontal strip backed by SelectedMediaAdapter. The
 * counter text and the next and delete buttons are updated from the adapter's count after each
 * change. Previews open CGalleryPickerZoomActivity, and its result is folded back into the same
 * selection in onActivityResult. The final result is either single path and uri extras or parallel
 * uri and path lists.
 */
package com.fenvaro.lib.cgallery.activitys;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.datas.bean.VideoItem;
import com.fenvaro.lib.cgallery.fragments.AllPickerFragment;
import com.fenvaro.lib.cgallery.adapter.OnMediaClickListener;
import com.fenvaro.lib.cgallery.adapter.PickedItemListener;
import com.fenvaro.lib.cgallery.adapter.SelectedMediaAdapter;
import com.fenvaro.lib.cgallery.utils.StatusBarUtils;
import com.fenvaro.lib.cgallery.widget.FlyAnimator;
import com.romainpiel.shimmer.ShimmerTextView;

import media.gallery.lib.core.R;

import java.util.ArrayList;
import java.util.List;

public class CGalleryAllPickerActivity extends FragmentActivity implements PickedItemListener, OnMediaClickListener, View.OnClickListener, SelectedMediaAdapter.OnSelectionChangeListener {

    private ConstraintLayout bottomLayout;
    private ShimmerTextView countText;
    private TextView nextButton;
    private ImageView deleteButton;
    private RecyclerView pickerList;
    private FlyAnimator selectionAnimator;

    private SelectedMediaAdapter adapter;

    /**
     * 0 means single pick and 1 means multi pick; set once in onCreate from maxPicked and read by
     * every click, preview and result handler.
     */
    private int pickMode;

    /**
     * Neither flag is reassigned in this activity, so applyWindowFlags always requests light
     * status and navigation bar icons.
     */
    private boolean statusLightIcons = true;
    private boolean navigationLightIcons = true;

    /**
     * Stays 9 when the intent has no extras; when extras exist without the key, getInt also falls
     * back to 9.
     */
    private int maxPicked = 9;

    /**
     * Remains true only when the intent carries no extras; if extras exist but lack the key,
     * getBoolean returns false and repeats are refused.
     */
    private boolean allowRepeat = true;

    /**
     * False when the intent has no extras, but defaults to true when extras exist without the key.
     */
    private boolean video4kEnabled;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cgallery_activity_all_picker);
        applyWindowFlags();
        Intent intent = getIntent();
        int mediaType = 0;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mediaType = bundle.getInt("key-media-type");
                maxPicked = bundle.getInt("key-max-picked", 9);
                allowRepeat = bundle.getBoolean("key-multi-picker-repeat");
                video4kEnabled=bundle.getBoolean("key-video-4k",true);
            }
        }
        bottomLayout = findViewById(R.id.cgallery_picker_all_bottom_layout);
        countText = findViewById(R.id.cgallery_picker_all_max_picker_shim);
        // The counter starts at zero selected; the same string resource is reused later with the
        // live count.
        countText.setText(getString(R.string.cgallery_selected,0));
        nextButton = findViewById(R.id.cgallery_multi_next);
        deleteButton = findViewById(R.id.cgallery_picker_all_delete_btn);
        // Delete stays disabled until the first item lands in the strip.
        deleteButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        pickerList = findViewById(R.id.cgallery_picker_all_picker_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        pickerList.setLayoutManager(manager);

        adapter = new SelectedMediaAdapter(this);
        adapter.setOnSelectionChangeListener(this);
        pickerList.setAdapter(adapter);
        // The fly animation is drawn over the window's decor view, so the moving thumbnail can
        // pass from the grid to the counter above every other view.
        selectionAnimator = new FlyAnimator((ViewGroup) getWindow().getDecorView());

        // A limit of 1, or any value of 0 or below, gives single-pick mode with the bottom
        // selection bar hidden; 2 or more gives multi-pick with the bar shown.
        if (maxPicked > 1) {
            pickMode = 1;
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            pickMode = 0;
            bottomLayout.setVisibility(View.GONE);
        }

        // On recreation the fragment manager restores the existing grid fragment, so the fragment
        // is added only on first creation to avoid stacking two copies.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment pickerFragment = AllPickerFragment.newInstance(mediaType, false);
            transaction.add(R.id.cgallery_picker_all_fragment, pickerFragment);
            transaction.commit();
        }

        Toolbar toolbar = findViewById(R.id.cgallery_picker_all_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(R.string.cgallery_all_pick_title);
    }

    @Override
    public void onItemClick(View view, BaseItem... med) {
        // Only the first clicked item is used; clicks that are not MediaItem are ignored.
        if (med != null && med.length > 0) {
            BaseItem item = med[0];
            if (item instanceof MediaItem) {
                // A video passes only if 4K is enabled or its longer side is under 3840; a
                // 3840x2160 video gives max 3840, which is not below 3840, so it is rejected with
                // a toast, while 1920x1080 passes.
                if (video4kEnabled || !(item instanceof VideoItem) || Math.max(((MediaItem) item).getWidth(), ((MediaItem) item).getHeight()) < 3840) {
                    // In single mode a tap ends the activity right away with the item's path and
                    // uri.
                    if (pickMode == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("key-all-pick-path", ((MediaItem) item).getPath());
                        intent.putExtra("key-all-pick-uri", ((MediaItem) item).getUri());
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else if (pickMode == 1) {
                        List<MediaItem> items = adapter.getSelectedItems();
                        // A full selection silently ignores further taps, before any animation
                        // starts.
                        if (items != null && items.size() >= maxPicked) {
                            return;
                        }

                        // Duplicates are detected by item id, not by object identity.
                        if (!allowRepeat && items != null && items.size() > 0) {
                            for (MediaItem mediaItem : items) {
                                if (((MediaItem) item).getId() == mediaItem.getId()) {
                                    Toast.makeText(this, R.string.cgallery_toast_picker_repeat, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }

                        // The clicked view is cast to ImageView, so the grid must pass its
                        // thumbnail view; med[0] is handed to the animator and comes back as data
                        // when the flight ends.
                        selectionAnimator.startAnimation((ImageView) view, countText, new FlyAnimator.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Object data) {
                                if (data instanceof MediaItem) {
                                    List<MediaItem> selectedNow = adapter.getSelectedItems();
                                    // Limits are checked again when the animation ends, because
                                    // other taps or preview results can change the selection while
                                    // the flight is running.
                                    if (!allowRepeat && selectedNow != null) {
                                        for (MediaItem mediaItem : selectedNow) {
                                            if (((MediaItem) data).getId() == mediaItem.getId()) {
                                                return;
                                            }
                                        }
                                    }
                                    int picked = adapter.getSelectedCount();
                                    if (picked < maxPicked) {
                                        adapter.addItem((MediaItem) data);
                                        String pickedTextContent;
                                        // With maxPicked 9 and 8 items already picked, adding the
                                        // ninth shows the max string with 9 instead of "9
                                        // selected".
                                        if (picked + 1 == maxPicked) {
                                            pickedTextContent = getString(R.string.cgallery_max, maxPicked);
                                            countText.setText(pickedTextContent);
                                        } else {
                                            pickedTextContent = getString(R.string.cgallery_selected, picked + 1);
                                            countText.setText(pickedTextContent);
                                        }
                                        // Next needs at least two items, so a one-item list can
                                        // never be confirmed through the next button.
                                        if (picked + 1 >= 2) {
                                            nextButton.setEnabled(true);
                                        } else {
                                            nextButton.setEnabled(false);
                                        }
                                        if (picked + 1 > 0) {
                                            deleteButton.setEnabled(true);
                                        } else {
                                            deleteButton.setEnabled(false);
                                        }
                                        if (pickerList != null) {
                                            // Scrolls the strip to its last position so the newly
                                            // added thumbnail is visible.
                                            pickerList.scrollToPosition(adapter.getSelectedCount() - 1);
                                        }
                                    }
                                }
                            }
                        }, med[0]);
                    }
                } else {
                    Toast.makeText(this, R.string.cgallery_all_pick_toast_video_failed, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public void onSelectionChanged(MediaItem data) {
        int picked = adapter.getSelectedCount();
        String pickedTextContent = getString(R.string.cgallery_selected, picked);
        countText.setText(pickedTextContent);
        if (picked <= 1) {
            nextButton.setEnabled(false);
        }
        if (picked < 1) {
            deleteButton.setEnabled(false);
        }
    }

    @Override
    public void onPickedItemClick(MediaItem item, int position) {

    }

    @Override
    public void onItemPreview(final MediaItem data, boolean selected) {
        Intent intent = new Intent(this, CGalleryPickerZoomActivity.class);
        intent.putExtra("args-item", data);

        // In multi mode the caller's selected flag is ignored and recomputed by matching ids
        // against the strip.
        if (pickMode == 1) {
            List<MediaItem> mediaItemList = adapter.getSelectedItems();
            boolean isPicked = false;
            for (MediaItem mediaItem : mediaItemList) {
                if (data.getId() == mediaItem.getId()) {
                    isPicked = true;
                    break;
                }
            }
            // in multi-pick mode the picked state comes from the current selection
            selected = isPicked;
            // With the selection full, an item that is not already picked is shown as not
            // checkable, so the preview cannot push the count past maxPicked.
            if (adapter.getSelectedCount() >= maxPicked && !isPicked) {
                intent.putExtra("key-item_can_check", false);
            } else {
                intent.putExtra("key-item_can_check", true);
            }
        }

        intent.putExtra("key-item-picked", selected);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            MediaItem item = data.getParcelableExtra("args-item");
            boolean isPicked = data.getBooleanExtra("key-item-picked", false);
            // In single mode only a picked answer finishes the activity; an unpicked answer leaves
            // the grid open.
            if (pickMode == 0 && isPicked) {
                Intent intent = new Intent();
                intent.putExtra("key-all-pick-path", item.getPath());
                intent.putExtra("key-all-pick-uri", item.getUri());
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (pickMode == 1) {
                int picked = adapter.getSelectedCount();
                List<MediaItem> items = adapter.getSelectedItems();
                // The capacity and duplicate checks mirror onItemClick but skip the animation and
                // the toast.
                if (isPicked && items != null && items.size() >= maxPicked) {
                    return;
                }
                if (isPicked && !allowRepeat && items != null && items.size() > 0) {
                    for (MediaItem mediaItem : items) {
                        if (item.getId() == mediaItem.getId()) {
                            return;
                        }
                    }
                }

                // Adds the item and updates the counter and buttons with the same rules as the end
                // of the fly animation.
                if (isPicked && picked < maxPicked) {
                    adapter.addItem(item);
                    String pickedTextContent;
                    if (picked + 1 == maxPicked) {
                        pickedTextContent = getString(R.string.cgallery_max, maxPicked);
                        countText.setText(pickedTextContent);
                    } else {
                        pickedTextContent = getString(R.string.cgallery_selected, picked + 1);
                        countText.setText(pickedTextContent);
                    }
                    if (picked + 1 >= 2) {
                        nextButton.setEnabled(true);
                    } else {
                        nextButton.setEnabled(false);
                    }
                    if (picked + 1 > 0) {
                        deleteButton.setEnabled(true);
                    } else {
                        deleteButton.setEnabled(false);
                    }
                } else if (!isPicked) {
                    adapter.removeItem(item);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cgallery_picker_all_delete_btn) {
            // Clears the whole strip and resets the counter and both buttons to the empty state.
            adapter.clearItems();
            String pickedTextContent = getString(R.string.cgallery_selected, 0);
            countText.setText(pickedTextContent);
            nextButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else if (id == R.id.cgallery_multi_next) {
            List<MediaItem> itemList = adapter.getSelectedItems();
            ArrayList<Uri> uris = new ArrayList<>();
            ArrayList<String> paths = new ArrayList<>();
            // Uris and paths are built in the same order, so index i of each list refers to the
            // same item.
            for (MediaItem mediaItem : itemList) {
                uris.add(mediaItem.getUri());
                paths.add(mediaItem.getPath());
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("key-all-pick-uris", uris);
            intent.putStringArrayListExtra("key-all-pick-paths", paths);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 配置全屏属性
     */
    private void applyWindowFlags() {
        // Clears fullscreen and translucent navigation first, so the flags set below are not
        // combined with them.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        final View rootView = getWindow().getDecorView();
        int vis = rootView.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (statusLightIcons) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // M的状态栏图标颜色
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && navigationLightIcons) {
                    vis |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR; // O的导航栏图标颜色
                }
            } else {
                if (statusLightIcons) {
                    StatusBarUtils.setLightStatusBar(this);
                } else {
                    StatusBarUtils.setDarkStatusBar(this);
                }
            }
            // These layout flags let the content extend under the status and navigation bars while
            // the bar colors are still drawn.
            vis |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        rootView.setSystemUiVisibility(vis);

        // From Lollipop the bar colors come from resources; on KitKat there is no color API, so
        // the status bar is only made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.cgallery_navigation_bar_color));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.cgallery_status_bar_color));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (statusLightIcons) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
