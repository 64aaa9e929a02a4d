/*
 * Shared base for the gallery's grid pages. The adapter is created once, on the first attach. The
 * view then puts it in a four-column grid, and subclasses push lists into it through observe or
 * showItems. A tap opens the viewer with a shared-element transition whose name is the item's id.
 * When the viewer returns an item, forwardActivityResult scrolls that item into view and stores it
 * in reenterItem. The shared-element callback then maps the matching cell and clears reenterItem.
 * Rx subscriptions that subclasses add to disposables are dropped on every stop.
 */
package com.fenvaro.lib.cgallery.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.cgallery.R;
import com.fenvaro.lib.cgallery.adapter.AdapterCallback;
import com.fenvaro.lib.cgallery.adapter.MediaAdapter;
import com.fenvaro.lib.cgallery.datas.bean.BaseItem;
import com.fenvaro.lib.cgallery.datas.bean.MediaItem;
import com.fenvaro.lib.cgallery.viewmodel.PagedLists;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A four-column media grid page (timeline, favourites, private vault, recycle bin). Subclasses
 * load the list while started; an empty list shows the empty text. When the viewer closes on an
 * item, the grid scrolls to it and maps the shared element back to its cell.
 */
public abstract class MediaListFragment extends BaseFragment implements ReenterListener, AdapterCallback {
    /**
     * The viewer is started through setClassName with this app's context, so its class is never
     * referenced here.
     */
    private static final String DETAIL_ACTIVITY = "com.fenvaro.lib.cgallery.activitys.CGalleryDetailActivity";
    protected MediaAdapter adapter;
    protected RecyclerView recyclerView;
    protected Toolbar toolbar;
    private TextView emptyView;
    protected final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Set only when the returned item is found in the grid, and consumed by a single mapping in
     * the callback below.
     */
    private MediaItem reenterItem;

    private final SharedElementCallback sharedElementCallback = new SharedElementCallback() {
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            // With no pending item, the framework's default mapping is left untouched.
            if (reenterItem == null || recyclerView == null) return;
            String name = String.valueOf(reenterItem.getId());
            View view = null;
            // Only attached children are searched, so a cell that is scrolled off screen is not
            // found; this is why forwardActivityResult scrolls first. Thumbnails carry the item id
            // as their transition name, the same string openDetail pairs with the view.
            for (int i = 0; i < recyclerView.getChildCount() && view == null; i++) {
                View cell = recyclerView.getChildAt(i).findViewById(R.id.cgallery_item_media_thumb);
                if (cell != null && name.equals(cell.getTransitionName())) view = cell;
            }
            // Both collections are emptied before the found cell is added. If no cell matched,
            // nothing is mapped, and the return transition gets no view rather than one from the
            // outgoing mapping.
            names.clear();
            sharedElements.clear();
            if (view != null) {
                names.add(name);
                sharedElements.put(name, view);
            }
            // The mapping happens once; a later transition with no new result falls back to the
            // first check.
            reenterItem = null;
        }
    };

    /** The grid's adapter exists from attach on, so a parent told of the attach can use it. */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A fragment that is detached and attached again keeps its adapter and the list it holds.
        if (adapter != null) return;
        adapter = new MediaAdapter(context, new DiffUtil.ItemCallback<MediaItem>() {
            @Override
            public boolean areItemsTheSame(@NonNull MediaItem oldItem, @NonNull MediaItem newItem) {
                // Identity decides whether DiffUtil treats two entries as the same row (a move or
                // change). Equality below decides whether that row must be rebound.
                return oldItem.isSameMedia(newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull MediaItem oldItem, @NonNull MediaItem newItem) {
                return oldItem.equals(newItem);
            }
        });
        // This page is the default callback; a subclass may replace it after calling super, as the
        // timeline does.
        adapter.setAdapterCallback(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cgallery_fragment_media_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.cgallery_media_list_toolbar);
        emptyView = view.findViewById(R.id.cgallery_media_list_empty);
        recyclerView = view.findViewById(R.id.cgallery_media_list_recyclerView);
        // The span lookup lets the adapter decide how many of the four columns each position
        // fills.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        int title = getTitle();
        // A title of 0 means the page has no toolbar at all, so neither a title nor a back arrow
        // is set.
        if (title == 0) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setTitle(title);
            toolbar.setNavigationIcon(R.drawable.common_btn_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back arrow pops this page off the parent's fragment back stack.
                    getParentFragmentManager().popBackStack();
                }
            });
        }
    }

    /** The toolbar title, or 0 for a page without a toolbar. */
    protected abstract int getTitle();

    /** Shows a new list. */
    protected void showItems(List<MediaItem> items) {
        // A PagedList goes straight to the adapter; any other list is wrapped first. The empty
        // text is decided from the list passed in.
        adapter.submitList(items instanceof PagedList ? (PagedList<MediaItem>) items : PagedLists.toPagedList(items));
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Shows the list while the view is there. */
    protected void observe(LiveData<List<MediaItem>> data) {
        // Bound to the view's lifecycle, so updates stop when the view is destroyed.
        // getViewLifecycleOwner throws if called before the view exists, so call this from
        // onViewCreated on.
        data.observe(getViewLifecycleOwner(), new Observer<List<MediaItem>>() {
            @Override
            public void onChanged(List<MediaItem> items) {
                showItems(items);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() rather than dispose(), so the same container accepts new subscriptions on the
        // next start.
        disposables.clear();
    }

    /** Opens the viewer on the item in the given viewer mode. */
    protected void openDetail(View view, MediaItem item, int mode) {
        Intent intent = new Intent().setClassName(requireContext(), DETAIL_ACTIVITY);
        intent.setAction("cgallery.intent.action.Default");
        Bundle args = new Bundle();
        // The viewer mode comes from getDetailMode, for example the private or recycled mode of
        // the vault and bin pages.
        args.putInt("args-detail-action", mode);
        args.putParcelable("args-item", item);
        Bundle from = getArguments();
        // A launch intent given to this fragment under this key is handed on to the viewer
        // unchanged.
        Intent launchIntent = from == null ? null : (Intent) from.getParcelable("intent-package-action");
        if (launchIntent != null) {
            args.putParcelable("intent-package-action", launchIntent);
        }
        intent.putExtra("args", args);
        // Request code 1. The shared element is the tapped view, named by the item id string that
        // onMapSharedElements later matches against.
        startActivityForResult(intent, 1, ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(),
                Pair.create(view, String.valueOf(item.getId()))).toBundle());
    }

    @Override
    public void onItemClick(View view, BaseItem... items) {
        // Only the first item is opened; an empty array or a non-media item does nothing.
        if (items.length > 0 && items[0] instanceof MediaItem) {
            openDetail(view, (MediaItem) items[0], getDetailMode());
        }
    }

    /** The viewer mode items of this page open in. */
    protected abstract int getDetailMode();

    @Override
    public void forwardActivityResult(int resultCode, Intent data) {
        // The viewer's result item comes under "key-result-shared"; a missing intent or extra
        // leaves the grid as it is.
        MediaItem item = data == null ? null : (MediaItem) data.getParcelableExtra("key-result-shared");
        if (item == null || recyclerView == null) return;
        // Linear search by isSameMedia. The index i in the adapter's selectable items is the
        // position scrolled to.
        List<MediaItem> items = adapter.getSelectableItems();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSameMedia(item)) {
                reenterItem = item;
                // Scrolling attaches the item's cell, so the shared-element callback can find it
                // among the children.
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    @Override
    public SharedElementCallback getSharedElementCallback() {
        return sharedElementCallback;
    }
}
