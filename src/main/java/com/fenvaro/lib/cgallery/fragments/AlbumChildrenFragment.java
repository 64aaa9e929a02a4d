/*
 * Shows one album's media items in a four-column grid fed by a paged list from AlbumViewModel, and
 * runs a selection mode through SelectionController. onCreate reads the arguments and wires the
 * adapter either to the host activity (action types 1 and 2, pick mode) or to this fragment, which
 * then also makes the adapter the controller's source. onStart subscribes to the album's items and
 * submits each list, and onStop drops the subscription. In selection mode the top bar, bottom bar
 * and select-bar menu offer select-all, batch edit, share, delete, and copy or move to another
 * album. The target album comes back from a picker activity through onActivityResult under request
 * codes 3 and 4, and a preview's pick state comes back under 5. onViewCreated assigns the views
 * that onResume, onSaveInstanceState and the selection callbacks later use, so it must run before
 * them.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.fenvaro.lib.cgallery.PermissionTask;
import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.activitys.CGalleryDetailActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryPickerActivity;
import com.fenvaro.lib.cgallery.activitys.CGalleryPickerZoomActivity;
import com.fenvaro.lib.cgallery.adapter.AdapterCallback;
import com.fenvaro.lib.cgallery.adapter.MediaAdapter;
import com.fenvaro.lib.cgallery.datas.bean.AlbumItem;
import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.viewmodel.AlbumViewModel;
import com.fenvaro.lib.cgallery.widget.SelectedControllerBottomView;
import com.fenvaro.lib.cgallery.widget.SelectedControllerTopView;
import com.fenvaro.lib.grid.simple.StorageHelper;
import com.fenvaro.lib.photos.editor.builder.EditorBuilder;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.gallery.lib.core.SelectionController;
import com.gallery.lib.core.manager.MediaManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides adapter and selection callbacks, it handles back presses. Between onAttach and onDetach
 * it is registered with a host activity that implements ActivityCallbacks.
 */
public class AlbumChildrenFragment extends BaseFragment implements SelectionController.Listener, SelectionController.Callback, AdapterCallback, BackPressHandler, ReenterListener, ItemClickListener {
    /**
     * Holds the selection state. It is created in onCreate, and only outside pick mode is the
     * adapter set as its source.
     */
    private SelectionController presenter;
    private MediaAdapter adapter;
    private View rootView;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private SelectedControllerBottomView selectedBottomView;
    /**
     * Time in milliseconds of the last accepted item click; onItemClick drops any click less than
     * 1000 ms after it.
     */
    private long lastClickTime;

    private AlbumItem album;
    private Toolbar selectBar;
    private Intent packageIntent;
    /**
     * Types 0 and 1 show the toolbar and hook the select-bar menu, and types 1 and 2 put the
     * adapter in pick mode. For example, 1 gets both the toolbar and pick mode, 2 gets pick mode
     * with the toolbar hidden, and 0 gets the toolbar with this fragment handling clicks.
     */
    private int actionType = 0;
    /**
     * The root view is cached and handed back by onCreateView, so this flag keeps onViewCreated
     * from wiring the same views twice.
     */
    private boolean initialized = false;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * A value of -1 means no position was saved. restorePending is set when onViewCreated sees
     * saved state and is cleared once the scroll is applied.
     */
    private int firstVisiblePosition = -1;
    private Boolean restorePending = false;
    private SelectedControllerTopView selectedTopView;
    /**
     * True when the package intent's action is the Simple action; the delete dialog then shows a
     * recycle-bin checkbox instead of its message.
     */
    private boolean simpleMode = false;
    private String savePath;
    private int mediaType;
    /**
     * Passed to deleteSelected. It starts as true, and in simple mode only the dialog checkbox
     * changes it; the value persists into later delete dialogs.
     */
    private boolean deleteThrowRecycle = true;
    /**
     * Both checks use equals, so when equals differs DiffUtil treats the entry as removed and
     * inserted rather than changed in place.
     */
    private DiffUtil.ItemCallback<MediaItem> diffCallback = new DiffUtil.ItemCallback<MediaItem>() {
        @Override
        public boolean areItemsTheSame(MediaItem oldItem, MediaItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
            return oldItem.equals(newItem);
        }
    };

    /**
     * Packs the arguments under the keys that onCreate reads back.
     */
    public static AlbumChildrenFragment newInstance(int actionType, AlbumItem album, Intent packageIntent, int mediaType) {
        AlbumChildrenFragment fragment = new AlbumChildrenFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("args-album-children-action", actionType);
        bundle.putParcelable("args-album", album);
        bundle.putParcelable("intent-package-action", packageIntent);
        bundle.putInt("key-media-type", mediaType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Copies the editor intents and the media type only when they are present. The two light flags
     * are always written, and they become false when absent from the source.
     */
    private void copyArguments(Bundle bundle, Bundle pbundle) {
        if (pbundle.getParcelable("intent-image-editor") != null) {
            bundle.putParcelable("intent-image-editor", pbundle.getParcelable("intent-image-editor"));
        }

        if (pbundle.getParcelable("intent-video-editor") != null) {
            bundle.putParcelable("intent-video-editor", pbundle.getParcelable("intent-video-editor"));
        }

        if (pbundle.get("key-media-type") != null) {
            bundle.putInt("key-media-type", pbundle.getInt("key-media-type"));
        }

        bundle.putBoolean("key-status-light", pbundle.getBoolean("key-status-light"));
        bundle.putBoolean("key-navigation-light", pbundle.getBoolean("key-navigation-light"));
    }

    /**
     * No shared-element callback is supplied for transitions.
     */
    @Override
    public SharedElementCallback getSharedElementCallback() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set the default first so savePath has a value even without arguments or package extras;
        // the package extras replace it when they exist.
        savePath = StorageHelper.getDefaultSavePath();
        Bundle bundle = getArguments();
        if (bundle != null) {
            album = bundle.getParcelable("args-album");
            actionType = bundle.getInt("args-album-children-action");
            packageIntent = bundle.getParcelable("intent-package-action");
            if (packageIntent != null) {
                if ("cgallery.intent.action.Simple".equals(packageIntent.getAction())) {
                    simpleMode = true;
                }
                Bundle pbundle = packageIntent.getExtras();
                if (pbundle != null) {
                    savePath = pbundle.getString("key-photo-edit-save-path", StorageHelper.getDefaultSavePath());
                }
            }
            mediaType = bundle.getInt("key-media-type", 0);
        }

        FragmentActivity activity = getActivity();
        // Created here, before onViewCreated, because the grid needs the adapter's span lookup.
        presenter = new SelectionController(this);
        adapter = new MediaAdapter(getContext(), diffCallback);
        // Action types 1 and 2 hand item events to the host activity
        if (actionType == 2 || actionType == 1) {
            if (activity instanceof AdapterCallback) {
                adapter.setAdapterCallback((AdapterCallback) activity);
            }
            if (activity instanceof ItemClickListener) {
                adapter.setItemClickListener((ItemClickListener) activity);
            }
            // In pick mode the controller gets no source, and item events go to the activity only
            // if it implements each interface.
            adapter.setPickMode(true);
        } else {
            adapter.setPickMode(false);
            adapter.setItemClickListener((ItemClickListener) this);
            adapter.setAdapterCallback((AdapterCallback) this);
            presenter.setSource(adapter);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        // Undoes the registration made in onAttach.
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).unregister(this);
        }
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers with the host for activity events when it implements ActivityCallbacks.
        FragmentActivity activity = getActivity();
        if (activity instanceof ActivityCallbacks) {
            ((ActivityCallbacks) activity).register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the adapter range from the first visible position to the last, inclusive, after 500 ms. For
        // example, 8 and 19 give 12 items, positions 8 to 19.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int top = layoutManager.findFirstVisibleItemPosition();
                int bottom = layoutManager.findLastVisibleItemPosition();
                // NO_POSITION means nothing is laid out, so no notification is sent.
                if (top != RecyclerView.NO_POSITION) adapter.notifyItemRangeChanged(top, bottom - top + 1);
            }
        }, 500);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Without an album no subscription is made and the grid stays empty.
        if (album != null) {
            AlbumViewModel vm = ViewModelProviders.of(this).get(AlbumViewModel.class);
            // Each call adds a new subscription to disposables, which onStop clears.
            disposables.add(vm.getMediaItems(mediaType, album).subscribe(
                    new Consumer<PagedList<MediaItem>>() {
                        @Override
                        public void accept(PagedList<MediaItem> list) {
                            // An empty album makes the same getParentFragmentManager().popBackStack() call as the toolbar's back
                            // button.
                            if (list.size() <= 0) {
                                getParentFragmentManager().popBackStack();
                            } else {
                                AlbumChildrenFragment.this.adapter.submitList(list);
                                // The saved scroll is applied only once, after a list is
                                // submitted, because the position needs items to scroll to.
                                if (AlbumChildrenFragment.this.restorePending && AlbumChildrenFragment.this.firstVisiblePosition != -1) {
                                    AlbumChildrenFragment.this.restorePending = false;
                                    layoutManager.scrollToPositionWithOffset(firstVisiblePosition, 0);
                                }
                            }
                        }
                    }));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        disposables.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves NO_POSITION (-1) when nothing is visible, which then fails the != -1 check in
        // onStart so no scroll happens.
        outState.putInt("firstVisibleItem", layoutManager.findFirstVisibleItemPosition());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once per fragment instance and reused on later view creations.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cgallery_fragment_album_children, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Later calls return here, before the saved-state handling at the end, so only the first
        // onViewCreated records a scroll position.
        if (initialized)
            return;
        initialized = true;
        MaterialToolbar toolbar = view.findViewById(R.id.cgallery_album_children_toolbar);
        toolbar.setNavigationIcon(R.drawable.common_btn_back);
        selectBar = view.findViewById(R.id.cgallery_album_children_select_bar);

        // Outside action types 0 and 1 the toolbar is hidden and the select bar gets no menu
        // listener.
        if (actionType != 0 && actionType != 1) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(album.getName());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getParentFragmentManager().popBackStack();
                }
            });
            selectBar.setOnMenuItemClickListener(menuListener);
        }
        recyclerView = view.findViewById(R.id.cgallery_album_children_recyclerView);
        // Four columns; the adapter's span lookup decides how many columns each item spans.
        layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        selectedBottomView = view.findViewById(R.id.cgallery_album_children_bottom);
        selectedBottomView.setCallback(new SelectedControllerBottomView.Callback() {
            @Override
            public void edit() {
                // Gathers the URIs of all selected items and opens the batch editor with savePath.
                // Selection mode ends whether or not an activity was available.
                List<MediaItem> items = presenter.getSelectedItems();
                ArrayList<Uri> uris = new ArrayList<>();
                for (MediaItem item : items) {
                    uris.add(item.getUri());
                }
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    EditorBuilder launcher = new EditorBuilder(activity);
                    launcher.setUris(uris);
                    launcher.setBatchEdit(true);
                    launcher.setSavePath(savePath);
                    launcher.build().start();
                }
                setSelectionMode(false);
            }

            @Override
            public void onShare() {
                List<MediaItem> items = presenter.getSelectedItems();
                ArrayList<Uri> uris = new ArrayList<>();
                for (MediaItem item : items) {
                    if (item.getUri() != null)
                        uris.add(item.getUri());
                }

                // Items without a URI are skipped. One URI uses ACTION_SEND with a single stream,
                // two or more use ACTION_SEND_MULTIPLE; for example, three selected with one null
                // URI gives two streams and a multiple send.
                if (uris.size() > 0) {
                    Intent shareIntent;
                    if (uris.size() > 1) {
                        shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    } else {
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                    }
                    // The MIME type comes from the first selected item, even if that item's URI
                    // was skipped.
                    shareIntent.setType(items.get(0).getMimeType());
                    startActivity(Intent.createChooser(shareIntent, getContext().getString(R.string.cgallery_share)));
                }
            }

            @Override
            public void onDelete() {
                // The delete runs only after the positive button is confirmed.
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                        getContext(),
                        R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(R.string.cgallery_if_deleteSelected);
                builder.setNegativeButton(R.string.cgallery_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setPositiveButton(R.string.cgallery_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteSelected receives only the recycle flag. Without write permission,
                        // the same three steps run inside a PermissionTask handed to
                        // runWithPermission.
                        if (hasWritePermission()) {
                            MediaManager.getInstance().deleteSelected(deleteThrowRecycle);
                            presenter.clearSelection();
                            setSelectionMode(false);
                        } else {
                            runWithPermission(new PermissionTask() {
                                @Override
                                public void run() {
                                    MediaManager.getInstance().deleteSelected(deleteThrowRecycle);
                                    presenter.clearSelection();
                                    setSelectionMode(false);
                                }
                            });
                        }
                    }
                });

                View contentView = null;
                // Simple mode drops the text message and uses a layout with a checkbox that sets
                // deleteThrowRecycle.
                if (simpleMode) {
                    builder.setMessage((CharSequence) null);
                    contentView = LayoutInflater.from(getContext()).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null);
                    CheckBox check = contentView.findViewById(R.id.delete_check);
                    check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            deleteThrowRecycle = isChecked;
                        }
                    });
                }
                AlertDialog dialog = builder.create();
                if (contentView != null) {
                    // The custom view is set on the built dialog before it is shown.
                    dialog.setView(contentView);
                }
                dialog.show();
            }
        });

        selectedTopView = view.findViewById(R.id.cgallery_album_children_top_selected);
        selectedTopView.setCallback(new SelectedControllerTopView.Callback() {
            @Override
            public void onSelectAll() {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext(), R.style.cgallery_MaterialComponents_MaterialAlertDialog);
                builder.setMessage(R.string.cgallery_if_selectAll);
                builder.setNegativeButton(R.string.cgallery_cancel, null);
                builder.setPositiveButton(R.string.cgallery_selectAll, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fragment is passed as the controller's callback for the select-all
                        // pass.
                        presenter.selectAll(AlbumChildrenFragment.this);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

            @Override
            public void cancel() {
                // Leaves selection mode without touching the top view, whose visibility
                // setSelectionMode does not change.
                setSelectionMode(false);
            }
        });

        // The saved position is applied later, when the first non-empty list arrives in onStart.
        if (savedInstanceState != null) {
            restorePending = true;
            firstVisiblePosition = savedInstanceState.getInt("firstVisibleItem");
        }
    }

    @Override
    public void onItemClick(View v, BaseItem... datas) {
        // Ignore clicks that follow the previous one within a second
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < 1000)
            return;
        lastClickTime = clickTime;

        // Opens the detail screen with detail action 3, the album and the clicked item under
        // request code 1. onActivityResult acts only on codes 3, 4 and 5.
        Intent intent = new Intent(getContext(), CGalleryDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("args-detail-action", 3);
        if (album != null) {
            bundle.putParcelable("args-album", album);
        }
        if (datas[0] instanceof MediaItem) {
            bundle.putParcelable("args-item", (MediaItem) datas[0]);
        }
        if (packageIntent != null) {
            Bundle pbundle = packageIntent.getExtras();
            // Any action other than Simple is overwritten with Default on the stored packageIntent
            // itself, so later clicks see Default as well.
            if (!"cgallery.intent.action.Simple".equals(packageIntent.getAction())) {
                packageIntent.setAction("cgallery.intent.action.Default");
            }
            if (pbundle != null) {
                copyArguments(bundle, pbundle);
            }
            bundle.putParcelable("intent-package-action", packageIntent);
        } else {
            // Without a package intent, the fragment's own getArguments() bundle supplies the copied keys.
            Bundle pbundle = getArguments();
            if (pbundle != null) {
                copyArguments(bundle, pbundle);
            }
        }
        intent.putExtra("args", bundle);
        // The transition name is the item id as a string, matching this cell to the detail
        // screen's view with the same name.
        Pair<View, String> tran = Pair.create(v, String.valueOf(((MediaItem) datas[0]).getId()));
        startActivityForResult(intent, 1, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), tran).toBundle());
    }

    @Override
    public void onItemLongClick(MediaItem item, int position) {
        // A long press only switches selection mode on; if it is already on, nothing happens here.
        if (!presenter.isSelectionMode()) {
            setSelectionMode(true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are handled.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null)
                return;
            if (requestCode == 3 || requestCode == 4) {
                AlbumItem item = (AlbumItem) data.getParcelableExtra("key-result-pick-album");
                if (item != null) {
                    // Each selected item is cloned into the list for MediaManager, and the
                    // original's selected flag is cleared.
                    List<MediaItem> items = presenter.getSelectedItems();
                    ArrayList<MediaItem> list = new ArrayList<>();
                    for (MediaItem mi : items) {
                        MediaItem mcp = mi.clone();
                        mi.setSelected(false);
                        list.add(mcp);
                    }
                    // Code 3 copies to the picked album and code 4 moves to it; without write
                    // permission the call is deferred through runWithPermission.
                    if (requestCode == 3) {
                        if (hasWritePermission()) {
                            MediaManager.getInstance().copyToAlbum(item, list);
                        } else {
                            PermissionTask work = new PermissionTask() {
                                @Override
                                public void run() {
                                    MediaManager.getInstance().copyToAlbum(item, list);
                                }
                            };
                            runWithPermission(work);
                        }
                    } else if (requestCode == 4) {
                        if (hasWritePermission()) {
                            MediaManager.getInstance().moveToAlbum(item, list);
                        } else {
                            PermissionTask work = new PermissionTask() {
                                @Override
                                public void run() {
                                    MediaManager.getInstance().moveToAlbum(item, list);
                                }
                            };
                            runWithPermission(work);
                        }
                    }
                }
                // Runs for codes 3 and 4 even when no album came back.
                setSelectionMode(false);
            } else if (requestCode == 5) {
                // Code 5 comes from the zoom preview and applies its picked state to the
                // controller.
                MediaItem item = data.getParcelableExtra("args-item");
                boolean picked = data.getBooleanExtra("key-item-picked", false);
                if (presenter != null) {
                    presenter.setItemSelected(item, picked);
                }
            }
        }
    }

    @Override
    public void onActivityReenter(int requestCode, Intent data) {

    }


    @Override
    public void refreshSelection() {
        // The selected count is given as both the current and the total count.
        int count = presenter.getSelectedItems().size();
        selectedTopView.setSelectedCount(count, count);
        selectedBottomView.setSelectedItems(presenter.getSelectedItems());
    }

    @Override
    public void onItemPreview(MediaItem item, boolean flag) {
        Context context = getContext();
        if (context != null) {
            Intent intent = new Intent(context, CGalleryPickerZoomActivity.class);
            intent.putExtra("args-item", item);
            intent.putExtra("key-item-picked", flag);
            // The preview's result returns to onActivityResult under request code 5.
            startActivityForResult(intent, 5);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back is always consumed. It first leaves selection mode; otherwise it calls getParentFragmentManager().popBackStack().
        if (presenter.isSelectionMode()) {
            setSelectionMode(false);
            return true;
        }
        getParentFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void updateSelectionCount(int currentCount, int totalCount) {
        // The menu is cleared first because inflateMenu appends, so repeated calls would otherwise
        // duplicate items. The menu shows only while at least one item is selected.
        selectedTopView.setSelectedCount(currentCount, totalCount);
        selectedBottomView.setSelectedItems(presenter.getSelectedItems());
        if (currentCount > 0) {
            selectBar.getMenu().clear();
            selectBar.inflateMenu(R.menu.cgallery_menu_album_children_selected);
        } else {
            selectBar.getMenu().clear();
        }
    }

    @Override
    public void onActivityAttached(FragmentActivity activity) {

    }

    /**
     * Both actions open the album picker with the same action, and only the request code tells
     * copy (3) from move (4) when the result returns. Every click is reported as handled.
     */
    private Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.cgallery_album_children_action_copy2Album) {
                Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                intent.setAction("cgallery.intent.action.ALBUM-PICK");
                startActivityForResult(intent, 3);
            } else if (itemId == R.id.cgallery_album_children_action_move2Album) {
                Intent intent = new Intent(getContext(), CGalleryPickerActivity.class);
                intent.setAction("cgallery.intent.action.ALBUM-PICK");
                startActivityForResult(intent, 4);
            }
            return true;
        }
    };


    /**
     * Shows or hides the bottom view and select bar together with the controller's mode.
     */
    private void setSelectionMode(boolean flag) {
        presenter.setSelectionMode(flag);
        selectedBottomView.setVisibility(flag ? View.VISIBLE : View.GONE);
        selectBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }
}
